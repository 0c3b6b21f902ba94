/*
 * Runs as a background service that locks chosen apps: a timer checks once a second which app is
 * in front, and when that app is in the saved locked list, a full-screen unlock dialog is posted
 * over it on the main thread. The timer thread and the main thread share currentApp, previousApp
 * and the dialog field. A dialog is shown only when currentApp differs from previousApp, and
 * hiding clears previousApp, so the same app is locked again after the user leaves it and comes
 * back. The dialog asks for a pattern or a four-digit passcode, depending on the saved password
 * type, with keypad images, sound and vibration taken from preferences. onCreate must run first,
 * since it starts the timer and adds the hidden overlay view whose post method carries work to the
 * main thread; onDestroy stops both.
 */
package com.talmelin.myphotoapplock2017.Others.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.myphotoapplock2017.Activities.RecoverPassActivity;
import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Constants;
import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Events;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.Others.Utils.patternUtils;
import com.talmelin.myphotoapplock2017.R;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class CheckAppServices extends Service {

    public static final String TAG = "CheckAppServices";
    /**
     * Package of the locked app last found in front, written by isConcernedAppIsInForeground on
     * the timer thread. It is static, so it keeps its value for the life of the process.
     */
    public static String currentApp = "";
    /**
     * Package the dialog was last shown for. ShowDialogRunnable compares it with currentApp so one
     * stay in a locked app produces one dialog, and hideUnlockDialog resets it to "" so the next
     * visit is locked again.
     */
    public static String previousApp = "";
    SharedPreference sharedPreference;
    /**
     * Locked package names. The list is reloaded from SharedPreference on every timer tick, so
     * apps locked or unlocked elsewhere take effect within about a second.
     */
    List<String> list_pakageName;
    private Context context = null;
    /**
     * Keypad layout inflated for the current passcode theme. The digit and delete buttons are
     * looked up inside it.
     */
    private View view;
    /**
     * The one unlock dialog currently owned by the service. Each show replaces it, and the hide,
     * unlock, forgot-password and onDestroy paths all dismiss this same reference.
     */
    private Dialog dialog;
    private WindowManager windowManager;
    LinearLayout mainLock_linearLy;
    /**
     * Four dot indicators for the passcode. A dot with a drawable counts as an entered digit, so
     * the first empty dot marks the next position to fill.
     */
    ImageView imageone, imagetwo, imagethree, imagefoure;
    private LinearLayout passwordDots;
    MediaPlayer mediaPlayer;
    private boolean isSoundEnable, isVibrationEnable, isThemeSet;
    /**
     * The MyPreferences store, which holds the passcode that checkPasscode compares against.
     */
    private SharedPreferences sp;
    TextView txt_forgot;
    ImageView img_deletecancle, img_Appicon;

    ImageView img_btnone, img_btntwo, img_btnthree, img_btnfoure, img_btnfive, img_btnsix, img_btnseven, img_btneight, img_btnnine, img_btnzero;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives this call and is used to inflate dialog views and query
        // usage stats.
        context = getApplicationContext();

        sharedPreference = new SharedPreference();
        if (sharedPreference != null)
            list_pakageName = sharedPreference.getLocked(context);

        // Both flags default to true when nothing is saved. checkSound and checkVibration read the
        // settings again at play time rather than using these fields.
        isSoundEnable = sharedPreference.getOprationsPref(this, "sound_enabled", true);
        isVibrationEnable = sharedPreference.getOprationsPref(this, "vibrate_enabled", true);

        sp = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // The task first runs one second after creation and then every second on the timer's own
        // background thread, not on the main thread.
        timer = new Timer("CheckAppServices");
        timer.schedule(updateTask, 1000L, 1000L);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Created after the timer is scheduled. The task checks it for null before posting, in
        // case a tick runs before it is set.
        imageView = new ImageView(this);
        imageView.setVisibility(View.GONE);
        // Invisible overlay view whose handler is used to post UI work from the timer thread
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Offsets of half the screen width and height from the top-centre anchor. Since the view
        // is GONE, nothing is drawn; the view only has to be attached so its post calls reach the
        // main thread.
        params.x = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
        params.y = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
        // Adding an overlay of this window type needs the app's overlay permission; if the
        // permission is missing, the call throws here and onCreate fails.
        windowManager.addView(imageView, params);
    }

    /**
     * Chooses the unlock UI from the saved password_type: exactly "pattern", which is also the
     * default when nothing is saved, gives the pattern dialog, and any other value gives the
     * passcode dialog. When lock_enabled is saved as false, nothing is shown.
     */
    void showUnlockDialog() {
        String pass_type = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("password_type", "pattern");

        // A dialog still open for the previous locked app is closed before the next one replaces
        // it, so hideUnlockDialog can reach every dialog shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (sharedPreference.getOprationsPref(this, "lock_enabled", true)) {
            if (pass_type.equals("pattern")) {
                showPatternDialog();
            } else {
                showPasscodeDialog();
            }
        }
    }

    /**
     * Called on the main thread whenever the front app is not locked. Clearing previousApp first
     * means the next tick that finds a locked app shows a dialog even if it is the same app as
     * before.
     */
    void hideUnlockDialog() {
        previousApp = "";
        // Any exception thrown while dismissing is printed and swallowed, so a timer-driven hide
        // cannot crash the service.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a full-screen pattern lock. The drawn pattern is compared with
     * SharedPreference.getPassword; a match dismisses the dialog, and a mismatch leaves it open
     * for another try.
     */
    void showPatternDialog() {
        if (context == null)
            context = getApplicationContext();

        View promptsView = LayoutInflater.from(context).inflate(R.layout.popup_unlock, null);

        final Lock9ViewY lock9View = promptsView.findViewById(R.id.lock_9_view);
        // The pattern grid's look comes from the saved pattern shape preference before
        // patternUtils adjusts the view.
        lock9View.setType(sharedPreference.LoadPref(Utils.patternShapeKey, this));
        patternUtils.AdaptPatternView(lock9View, this);

        ((ImageView) promptsView.findViewById(R.id.ic_app)).setImageDrawable(AppLock_Constants.icon);

        final TextView forgetPassword = promptsView.findViewById(R.id.forgetPassword);

        lock9View.setCallBack(new Lock9ViewY.CallBack() {
            @Override
            public void onFinish(String password) {
                // A correct pattern plays the unlock sound and vibration. A wrong one only
                // vibrates and shows a toast, keeping the dialog so the user can draw again.
                if (password.equals(sharedPreference.getPassword(context))) {
                    dialog.dismiss();
                    checkSound();
                    checkVibration();
                    AppLock_Events.logEvents("password_check_screen", "Correct Password", "correct_password", "");
                } else {
                    checkVibration();
                    Toast.makeText(getApplicationContext(), "Wrong Pattern Try Again", Toast.LENGTH_SHORT).show();
                    AppLock_Events.logEvents("password_check_screen", "Wrong Password", "wrong_password", "");
                }
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                // The dialog is dismissed so the recovery screen is not hidden behind it.
                Intent i = new Intent(CheckAppServices.this, RecoverPassActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                dialog.dismiss();
                AppLock_Events.logEvents("password_check_screen", "Forget Password", "forget_password", "");
            }
        });

        // Non-cancelable and full screen, so touches outside and the usual back handling cannot
        // close it. Only a correct pattern, forgot password, a hide or onDestroy dismisses it.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // TYPE_PHONE lets a dialog built from a service context appear above other apps' windows.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(promptsView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Every key event is consumed by returning true, so back never closes the lock. Releasing
        // back sends the user to the home screen instead, which in turn lets the next tick hide
        // the dialog.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Builds and shows a four-digit passcode lock whose keypad layout depends on the saved
     * theme_pos. Digit presses fill dots left to right while building AppLock_Constants.passcode,
     * and the fourth digit triggers checkPasscode.
     */
    void showPasscodeDialog() {
        if (context == null)
            context = getApplicationContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View promptsView = layoutInflater.inflate(R.layout.activity_current_password, null);

        mainLock_linearLy = promptsView.findViewById(R.id.mainLock);
        imageone = promptsView.findViewById(R.id.first_select);
        imagetwo = promptsView.findViewById(R.id.select_sceond);
        imagethree = promptsView.findViewById(R.id.select_third);
        imagefoure = promptsView.findViewById(R.id.select_four);

        // Any exception from clearing the container is logged and ignored, so the themed keypad is
        // still added.
        try {
            mainLock_linearLy.removeAllViews();
        } catch (Exception e) {
            Log.d(TAG, "onResume: empty lout");
        }

        // theme_pos selects the keypad layout: 0 circle, 1 flower, 2 lock2, 3 heart, 4 lock, 5
        // lock1, and 6, the default when unset, the plain default layout.
        int theme_pos = sharedPreference.getIntPref(this, "theme_pos", 6);

        switch (theme_pos) {
            case 0:
                view = layoutInflater.inflate(R.layout.circle_lock_view, null);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.flower_lockview, null);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.lock2_view, null);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.heart_lockview, null);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.lock_view, null);
                break;
            case 5:
                view = layoutInflater.inflate(R.layout.lock1_view, null);
                break;
            case 6:
                view = layoutInflater.inflate(R.layout.default_lockview, null);
                break;
            default:
                break;
        }

        mainLock_linearLy.addView(view);

        img_deletecancle = view.findViewById(R.id.btncancel);
        // The delete button and forgot link are made visible here, so every theme's keypad offers
        // both.
        img_deletecancle.setVisibility(View.VISIBLE);
        txt_forgot = view.findViewById(R.id.forgot);
        txt_forgot.setVisibility(View.VISIBLE);

        img_btnone = view.findViewById(R.id.btn_one);
        img_btntwo = view.findViewById(R.id.btntwo);
        img_btnthree = view.findViewById(R.id.btnthree);
        img_btnfoure = view.findViewById(R.id.btnfour);
        img_btnfive = view.findViewById(R.id.btnfive);
        img_btnsix = view.findViewById(R.id.btnsix);
        img_btnseven = view.findViewById(R.id.btnseven);
        img_btneight = view.findViewById(R.id.btneight);
        img_btnnine = view.findViewById(R.id.btnnine);

        img_btnzero = view.findViewById(R.id.btnzero);
        passwordDots = promptsView.findViewById(R.id.ll_password);

        img_Appicon = promptsView.findViewById(R.id.ic_app);
        img_Appicon.setImageDrawable(AppLock_Constants.icon);

        // Only the default theme keeps the images from its layout. Every other theme gets its
        // digit images from setLockView.
        if (theme_pos != 6) {
            setLockView();
        }

        // All dots start empty, so the first digit pressed resets the passcode string instead of
        // appending to a value left from an earlier dialog.
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefoure.setImageDrawable(null);

        // Every digit button follows the same rule. Filling the first dot replaces the whole
        // passcode with the digit, and dots two to four append. Example: pressing 1, 2, 3, 4 gives
        // "1", "12", "123", "1234", and the fourth press calls checkPasscode. Once all four dots
        // are filled, further presses do nothing until a dot is cleared.
        img_btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "1";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "1";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "1";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "1";
                    checkPasscode();
                }
            }
        });

        img_btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "2";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "2";
                    checkPasscode();
                }
            }
        });

        img_btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "3";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "3";
                    checkPasscode();
                }
            }
        });

        img_btnfoure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "4";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "4";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "4";
                    checkPasscode();
                }
            }
        });

        img_btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "5";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "5";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "5";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "5";
                    checkPasscode();
                }
            }
        });

        img_btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "6";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "6";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "6";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "6";
                    checkPasscode();
                }
            }
        });

        img_btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "7";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "7";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "7";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "7";
                    checkPasscode();
                }
            }
        });

        img_btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "8";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "8";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "8";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "8";
                    checkPasscode();
                }
            }
        });

        img_btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "9";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "9";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "9";
                    checkPasscode();
                }
            }
        });

        img_btnzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "0";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "0";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "0";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode += "0";
                    checkPasscode();
                }
            }
        });

        // Delete clears the rightmost filled dot and trims the last character of the passcode.
        // Example: with "123" entered, one press empties the third dot and leaves "12". With no
        // dots filled, the string is still trimmed, but the next digit resets it anyway.
        img_deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imagefoure.getDrawable() != null) {
                    imagefoure.setImageDrawable(null);
                }
                else if (imagethree.getDrawable() != null) {
                    imagethree.setImageDrawable(null);
                }
                else if (imagetwo.getDrawable() != null) {
                    imagetwo.setImageDrawable(null);
                }
                else if (imageone.getDrawable() != null) {
                    imageone.setImageDrawable(null);
                }
                // Drop the last entered digit along with its dot
                if (AppLock_Constants.passcode != null && AppLock_Constants.passcode.length() > 0) {
                    AppLock_Constants.passcode = AppLock_Constants.passcode.substring(0, AppLock_Constants.passcode.length() - 1);
                }
            }


        });

        // Opens password recovery in a new task and removes the lock dialog so the recovery screen
        // can be used. Unlike the pattern path, this click is not logged.
        txt_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CheckAppServices.this, RecoverPassActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                dialog.dismiss();
            }
        });

        // Same window setup as the pattern dialog, but with the app's own theme instead of the
        // platform fullscreen theme.
        dialog = new Dialog(context, R.style.AppTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(promptsView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Same key rule as the pattern dialog: all keys are consumed, and releasing back goes to
        // the home screen.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Loads the ten keypad images for non-default themes. Each digit uses the Base64 string saved
     * under key "b" plus the digit, falling back to a bundled image encoded the same way. Each
     * decoded bitmap is passed through Utils.getResizedBitmap with 200.
     */
    private void setLockView() {
        // All ten fallback images are decoded and encoded on every call, even when custom images
        // are already saved for every digit.
        String defaultValue0 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo0));
        String defaultValue1 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo1));
        String defaultValue2 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo2));
        String defaultValue3 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo3));
        String defaultValue4 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo4));
        String defaultValue5 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo5));
        String defaultValue6 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo6));
        String defaultValue7 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo7));
        String defaultValue8 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo8));
        String defaultValue9 = Utils.encodeTobase64(BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo9));

        String s1 = sharedPreference.getStringPref(this, "b1", defaultValue1);
        String s2 = sharedPreference.getStringPref(this, "b2", defaultValue2);
        String s3 = sharedPreference.getStringPref(this, "b3", defaultValue3);
        String s4 = sharedPreference.getStringPref(this, "b4", defaultValue4);
        String s5 = sharedPreference.getStringPref(this, "b5", defaultValue5);
        String s6 = sharedPreference.getStringPref(this, "b6", defaultValue6);
        String s7 = sharedPreference.getStringPref(this, "b7", defaultValue7);
        String s8 = sharedPreference.getStringPref(this, "b8", defaultValue8);
        String s9 = sharedPreference.getStringPref(this, "b9", defaultValue9);
        String s0 = sharedPreference.getStringPref(this, "b0", defaultValue0);

        Bitmap b1 = Utils.getResizedBitmap(Utils.decodeBase64(s1), 200);
        Bitmap b2 = Utils.getResizedBitmap(Utils.decodeBase64(s2), 200);
        Bitmap b3 = Utils.getResizedBitmap(Utils.decodeBase64(s3), 200);
        Bitmap b4 = Utils.getResizedBitmap(Utils.decodeBase64(s4), 200);
        Bitmap b5 = Utils.getResizedBitmap(Utils.decodeBase64(s5), 200);
        Bitmap b6 = Utils.getResizedBitmap(Utils.decodeBase64(s6), 200);
        Bitmap b7 = Utils.getResizedBitmap(Utils.decodeBase64(s7), 200);
        Bitmap b8 = Utils.getResizedBitmap(Utils.decodeBase64(s8), 200);
        Bitmap b9 = Utils.getResizedBitmap(Utils.decodeBase64(s9), 200);
        Bitmap b0 = Utils.getResizedBitmap(Utils.decodeBase64(s0), 200);

        // Key b1 goes to button one and so on, with b0 going to the zero button.
        img_btnone.setImageBitmap(b1);
        img_btntwo.setImageBitmap(b2);
        img_btnthree.setImageBitmap(b3);
        img_btnfoure.setImageBitmap(b4);
        img_btnfive.setImageBitmap(b5);
        img_btnsix.setImageBitmap(b6);
        img_btnseven.setImageBitmap(b7);
        img_btneight.setImageBitmap(b8);
        img_btnnine.setImageBitmap(b9);
        img_btnzero.setImageBitmap(b0);
    }

    /**
     * Runs after the fourth digit is entered. A mismatch with the 'password' entry in
     * MyPreferences, which defaults to "", clears all four dots and plays the error feedback. The
     * passcode string itself is left as is; the next digit press replaces it.
     */
    public void checkPasscode() {

        String original_password = sp.getString("password", "");

        if (original_password.equals(AppLock_Constants.passcode)) {
            checkSound();
            checkVibration();
            // doExit checks the same digits again against SharedPreference.getPassword. If only
            // the MyPreferences value matches, the sound and vibration still play, but the dialog
            // stays open with a toast.
            doExit();
        } else {
            imageone.setImageDrawable(null);
            imagetwo.setImageDrawable(null);
            imagethree.setImageDrawable(null);
            imagefoure.setImageDrawable(null);

            onPasscodeError();
        }
    }

    protected void onPasscodeError() {
        // A wrong passcode shakes the dot row and, as the vibration setting allows, vibrates.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // The animation runs on the dots container found in the outer passcode layout, not in the
        // themed keypad.
        passwordDots.startAnimation(shake);
        checkVibration();
    }

    private void doExit() {

        // The dialog is dismissed only when the entered code also equals the password kept by
        // SharedPreference. The result is logged in both cases.
        if (AppLock_Constants.passcode.equals(new SharedPreference().getPassword(this))) {
            dialog.dismiss();
            AppLock_Events.logEvents("password_check_screen", "Correct Password", "correct_password", "");
        } else {
            Toast.makeText(getApplicationContext(), "Wrong Passcode Try Again", Toast.LENGTH_SHORT).show();
            AppLock_Events.logEvents("password_check_screen", "Wrong Password", "wrong_password", "");
        }
    }

    private void checkSound() {
        // Reads the sound setting fresh on each unlock, so changes saved while the service runs
        // apply at once.
        if (sharedPreference.getOprationsPref(this, "sound_enabled", true)) {
            Log.e(TAG, "checkSound: sound Enable");
            // A new MediaPlayer is created for each successful unlock and released when its
            // sound ends.
            mediaPlayer = MediaPlayer.create(this, R.raw.unlock_sound);
            // Releasing on completion frees each player after it finishes, so repeated unlocks do
            // not hold on to old players.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } else {
            Log.e(TAG, "checkSound: sound disable");
        }
    }
    private void checkVibration() {
        // When enabled, vibrates for 600 milliseconds; when disabled, it requests a zero-length
        // vibration instead.
        if (sharedPreference.getOprationsPref(this, "vibrate_enabled", true)) {
            Log.e(TAG, "checkSound: vib en");
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(600);
        } else {
            Log.e(TAG, "checkSound: vib disable");
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vib.vibrate(0);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved: onTaskRemoved");
        Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
        restartIntent.setPackage(getPackageName());

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                PendingIntent.getService(getApplicationContext(), 1, restartIntent,
                        PendingIntent.FLAG_ONE_SHOT));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The intent is
        // then null, which is harmless here because it is never read.
        return START_STICKY;

    }

    /**
     * Returns true and records the package in currentApp when the app in front is in the locked
     * list. Called on the timer thread on every tick. On API 21 and up, it also stores the icon of
     * the most recently used package for the dialogs.
     */
    public boolean isConcernedAppIsInForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The running-task list is fetched on every release but read only below API 21.
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(5);
        // API 21 and up uses usage stats. Older releases take the top activity of the first
        // running task instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starting value: the first running process name. It is kept only if usage stats come
            // back null; otherwise it is replaced by the most recent usage entry or by "".
            String mpackageName = manager.getRunningAppProcesses().get(0).processName;
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // Asks for daily usage buckets from time 0 to now and picks the package with the
            // latest last-used time. This depends on usage-access being granted; an empty result
            // ends as "" and so matches no locked app.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
            if (stats != null) {
                SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    // Keyed by last-used time, so two entries with the same time keep only the
                    // later one in the list.
                    runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (runningTask.isEmpty()) {
                    Log.d(TAG, "isEmpty Yes");
                    mpackageName = "";
                } else {
                    // lastKey is the largest time, that is, the most recent use. Example: A used
                    // at 1000 and B at 2000 gives B. The icon is then fetched for that package
                    // whether or not it is locked; a package that cannot be found only prints the
                    // exception.
                    mpackageName = runningTask.get(runningTask.lastKey()).getPackageName();
                    try {
                        AppLock_Constants.icon = getPackageManager().getApplicationIcon(mpackageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "isEmpty No : " + mpackageName);
                }
            }

            // A null list means nothing is locked, and the method falls through to false.
            for (int i = 0; list_pakageName != null && i < list_pakageName.size(); i++) {
                if (mpackageName.equals(list_pakageName.get(i))) {
                    // currentApp is written on the timer thread and read on the main thread in
                    // ShowDialogRunnable.
                    currentApp = list_pakageName.get(i);
                    return true;
                }
            }
        } else if (task.size() > 0) {
            // Below API 21, the top activity of the first running task stands for the app in
            // front.
            ComponentName componentInfo = task.get(0).topActivity;
            for (int i = 0; list_pakageName != null && i < list_pakageName.size(); i++) {
                if (componentInfo.getPackageName().equals(list_pakageName.get(i))) {
                    currentApp = list_pakageName.get(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer first stops further ticks from posting show or hide work to the
        // overlay view that is removed next.
        super.onDestroy();
        timer.cancel();
        timer = null;

        if (imageView != null) {
            // Removes the overlay added in onCreate; a window left attached after the service dies
            // would leak.
            windowManager.removeView(imageView);
        }
        try {
            // The open dialog is dismissed here, and an exception while doing so is printed rather
            // than rethrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Timer timer;
    /**
     * Created during field initialisation, before onCreate runs, so it already exists when
     * onCreate schedules it on the timer.
     */
    private TimerTask updateTask = new ForegroundCheckTask();
    /**
     * The hidden overlay view added in onCreate. Its post method hands work from the timer thread
     * to the main thread, where dialogs must be shown and dismissed.
     */
    ImageView imageView;

    /**
     * One timer tick: reload the locked list, ask whether a locked app is in front, and post
     * either a show or a hide to the main thread. A hide is posted on every tick that finds no
     * locked app, and it does nothing when no dialog is open.
     */
    class ForegroundCheckTask extends TimerTask {
        @Override
        public void run() {
            if (sharedPreference != null)
                list_pakageName = sharedPreference.getLocked(context);

            if (isConcernedAppIsInForeground()) {
                if (imageView != null) {
                    imageView.post(new ShowDialogRunnable());
                }
            } else {
                if (imageView != null) {
                    imageView.post(new HideDialogRunnable());
                }
            }
        }

        /**
         * Main-thread step that closes any open lock and resets previousApp.
         */
        class HideDialogRunnable implements Runnable {
            @Override
            public void run() {
                hideUnlockDialog();
            }
        }

        /**
         * Main-thread step that shows a lock only on a change of locked app. Example: opening
         * locked app A gives currentApp A and previousApp "", so the dialog is shown and
         * previousApp becomes A. Later ticks while A stays in front show nothing, even after a
         * correct unlock. Leaving A posts a hide that resets previousApp, so the next visit to A
         * is locked again.
         */
        class ShowDialogRunnable implements Runnable {
            @Override
            public void run() {
                if (!currentApp.equals(previousApp)) {
                    showUnlockDialog();
                    // previousApp is set after the dialog is shown, so the next tick sees the same
                    // app and does not replace the open dialog.
                    previousApp = currentApp;
                }
            }
        }
    }


}
