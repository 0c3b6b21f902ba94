/*
 * Shows a full-screen four-digit PIN keypad and unlocks the app when the entered code matches the
 * stored password. onCreate inflates one of several keypad layouts chosen by a stored theme index,
 * then wires ten digit keys, a delete key and a forgot link. Each key press fills the next empty
 * indicator dot and builds the digits in the static AppLock_Constants.passcode, so the dots and
 * that string move together. The fourth digit calls gotoNext, which either plays the unlock
 * feedback and hands off to doExit, or clears the dots and shakes the entry area.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Constants;
import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Events;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.R;

public class PasswordActivity extends Activity {
    /**
     * Keypad layout inflated in onCreate; the digit, delete and forgot views are looked up inside
     * it rather than in the activity layout.
     */
    private View view;
    private ImageView img_AppIcon;
    /**
     * The last four views are the PIN indicator dots, and whether each has a drawable is the only
     * record of how many digits have been typed.
     */
    ImageView btnone, btntwo, btnthree, btnfoure, btnfive, btnsix, btnseven, btneight, btnnine, btnzero, deletecancle, imageone, imagetwo, imagethree, imagefoure;
    SharedPreference sharedPreference;
    /**
     * Read once in onCreate, so changing these settings while this screen is open has no effect
     * until it is recreated.
     */
    private boolean isSoundEnable,isVibrationEnable;
    /**
     * The "MyPreferences" store that gotoNext reads the stored password from.
     */
    private SharedPreferences sp;
    /**
     * Holds the most recent unlock player; each player releases itself when playback completes.
     */
    MediaPlayer mediaPlayer;
    TextView txtforgot;
    LinearLayout Linearly_mainLock;
    private String TAG="home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_password);
        sharedPreference = new SharedPreference();
        // Both toggles pass true as the fallback argument to the preference helper.
        isSoundEnable = sharedPreference.getOprationsPref(this, "sound_enabled", true);
        isVibrationEnable = sharedPreference.getOprationsPref(this, "vibrate_enabled", true);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sp = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        Linearly_mainLock =  findViewById(R.id.mainLock);
        try {
            // Clears the container before the themed keypad is added, so it holds only the one
            // keypad added below.
            Linearly_mainLock.removeAllViews();
        }catch (Exception e){
            Log.d(TAG, "onResume: empty lout");
        }
        // Keypad layout depends on the selected theme
        int theme_pos=sharedPreference.getIntPref(this,"theme_pos",6);
        // Values 0 to 6 each select one layout; the fallback of 6 picks default_lockview when no
        // theme has been saved.
        switch (theme_pos){
            case 0:
                view = getLayoutInflater().inflate(R.layout.circle_lock_view, null);
                break;
            case 1:
                view = getLayoutInflater().inflate(R.layout.flower_lockview, null);
                break;
            case 2:
                view = getLayoutInflater().inflate(R.layout.lock2_view, null);
                break;
            case 3:
                view = getLayoutInflater().inflate(R.layout.heart_lockview, null);
                break;
            case 4:
                view = getLayoutInflater().inflate(R.layout.lock_view, null);
                break;
            case 5:
                view = getLayoutInflater().inflate(R.layout.lock1_view, null);
                break;
            case 6:
                view = getLayoutInflater().inflate(R.layout.default_lockview, null);
                break;
        }
        // The keypad is attached before the dots are looked up, so the activity-wide findViewById
        // calls below can search both the activity layout and the inflated keypad.
        Linearly_mainLock.addView(view);
        img_AppIcon = findViewById(R.id.ic_app);
        imageone = findViewById(R.id.first_select);
        imagetwo = findViewById(R.id.select_sceond);
        imagethree = findViewById(R.id.select_third);
        imagefoure = findViewById(R.id.select_four);
        deletecancle = view.findViewById(R.id.btncancel);
        txtforgot = view.findViewById(R.id.forgot);
        // Delete and forgot are made visible here whatever visibility the chosen layout gives
        // them.
        deletecancle.setVisibility(View.VISIBLE);
        txtforgot.setVisibility(View.VISIBLE);
        btnone = view.findViewById(R.id.btn_one);
        btntwo = view.findViewById(R.id.btntwo);
        btnthree = view.findViewById(R.id.btnthree);
        btnfoure = view.findViewById(R.id.btnfour);
        btnfive = view.findViewById(R.id.btnfive);
        btnsix = view.findViewById(R.id.btnsix);
        btnseven = view.findViewById(R.id.btnseven);
        btneight = view.findViewById(R.id.btneight);
        btnnine = view.findViewById(R.id.btnnine);
        btnzero = view.findViewById(R.id.btnzero);
        // All dots start empty, which is the state the key handlers test to decide which slot to
        // fill next.
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefoure.setImageDrawable(null);
        // Fills the first empty dot in order one to four. The first slot assigns the digit,
        // discarding any digits left from an earlier attempt, and later slots append. Filling the
        // fourth calls gotoNext. Example: pressing 1, 2, 5, 1 gives "1", "12", "125", "1251", then
        // the check runs. A press when all four dots are filled matches no branch and is ignored.
        btnone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        // Same slot-filling sequence as the 1 key, recording the digit 2.
        btntwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnthree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnfoure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnfive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnsix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnseven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btneight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        btnnine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        // Same slot-filling sequence as the other digit keys, recording 0; the string grows only
        // by appending, so a leading 0 is kept.
        btnzero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
                    gotoNext();
                }
            }
        });
        // Clears the highest filled dot first, mirroring the fill order, and trims one digit so
        // the string length keeps matching the number of filled dots. Example: with "125" and
        // three dots, delete empties the third dot and leaves "12". With no dots filled nothing
        // happens.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imagefoure.getDrawable() != null) {
                    imagefoure.setImageDrawable(null);
                    removeLastDigit();
                } else if (imagethree.getDrawable() != null) {
                    imagethree.setImageDrawable(null);
                    removeLastDigit();
                } else if (imagetwo.getDrawable() != null) {
                    imagetwo.setImageDrawable(null);
                    removeLastDigit();
                } else if (imageone.getDrawable() != null) {
                    imageone.setImageDrawable(null);
                    removeLastDigit();
                }
            }
        });
        // Opens the recovery screen without finishing this one, so going back from recovery
        // returns to this keypad.
        txtforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PasswordActivity.this,RecoverPassActivity.class));
            }
        });
    }

    // Keeps the entered passcode in step with the dots after a delete
    private void removeLastDigit() {
        // Null or empty passcode is left unchanged, so a delete with nothing to remove cannot
        // throw.
        if (AppLock_Constants.passcode != null && AppLock_Constants.passcode.length() > 0) {
            AppLock_Constants.passcode = AppLock_Constants.passcode.substring(0, AppLock_Constants.passcode.length() - 1);
        }
    }

    public void gotoNext() {
        // The stored string is tested with String.matches using the entered digits as the regex; a
        // pattern of plain digits only matches that exact text. If the "password" key is missing
        // the fallback is "", which never matches the four digits entered by this point.
        if (sp.getString("password", "").matches(AppLock_Constants.passcode)) {
            // Sound and vibration play as soon as this first check passes, before doExit runs its
            // own comparison.
            checkSound();
            checkVibration();
            doExit();
            return;
        }
        // Emptying every dot sends the next key press to the first slot, which replaces the stale
        // passcode instead of appending to it.
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefoure.setImageDrawable(null);
        onPasscodeError();
    }

    /**
     * Shakes the password area and vibrates on a mismatch. The Thread object is only used as a
     * Runnable here: runOnUiThread executes its run() on the UI thread and no new thread is
     * started. Called from a click handler, which is already on the UI thread, so the animation
     * starts right away.
     */
    protected void onPasscodeError() {
        runOnUiThread(new Thread() {
            public void run() {
                findViewById(R.id.ll_password).startAnimation(AnimationUtils.loadAnimation(PasswordActivity.this, R.anim.shake));
            }
        });
        checkVibration();
    }


    private void doExit() {
        SharedPreference sharedPreference = new SharedPreference();
        // A second comparison, this time against the password returned by the SharedPreference
        // helper, with the stored value used as the regex. Unlocking needs both this check and the
        // one in gotoNext to match.
        if (AppLock_Constants.passcode.matches(sharedPreference.getPassword(this))) {
            // Starts firstactivity and finishes this screen so back does not return to the keypad;
            // the correct-password event is logged afterwards.
            startActivity(new Intent(this, firstactivity.class));
            finish();
            AppLock_Events.logEvents("password_check_screen","Correct Password","correct_password","");
        } else {
            // On mismatch the dots are left filled, so further digit presses are ignored until
            // delete empties a dot.
            Toast.makeText(getApplicationContext(), "Wrong Passcode Try Again", Toast.LENGTH_SHORT).show();
            AppLock_Events.logEvents("password_check_screen","Wrong Password","wrong_password","");
        }
    }

    @Override
    public void onBackPressed() {
        // Only finishes this activity, without calling the superclass handler.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Calls only the superclass, so an intent delivered to an existing instance does not reset
        // the dots or the passcode.
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkSound() {
        if (isSoundEnable) {
            // A new player is created on each successful unlock rather than reusing the field's
            // previous player.
            mediaPlayer = MediaPlayer.create(this, R.raw.unlock_sound);
            // MediaPlayer::release is an unbound method reference, so the player passed to
            // onCompletion releases itself when the sound ends.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }else {
            Log.d(TAG, "checkSound: sound disable");
        }
    }

    private void checkVibration() {
        if (isVibrationEnable){
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(600);
        }
    }


    private void setLockView() {
        Bitmap defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo0);
        Bitmap b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b0", Utils.encodeTobase64(defaultbmp))),200);
        btnzero.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo1);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b1", Utils.encodeTobase64(defaultbmp))),200);
        btnone.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo2);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b2", Utils.encodeTobase64(defaultbmp))),200);
        btntwo.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo3);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b3", Utils.encodeTobase64(defaultbmp))),200);
        btnthree.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo4);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b4", Utils.encodeTobase64(defaultbmp))),200);
        btnfoure.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo5);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b5", Utils.encodeTobase64(defaultbmp))),200);
        btnfive.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo6);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b6", Utils.encodeTobase64(defaultbmp))),200);
        btnsix.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo7);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b7", Utils.encodeTobase64(defaultbmp))),200);
        btnseven.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo8);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b8", Utils.encodeTobase64(defaultbmp))),200);
        btneight.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();

        defaultbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.patterimage_logo9);
        b = Utils.getResizedBitmap(Utils.decodeBase64(sharedPreference.getStringPref(this, "b9", Utils.encodeTobase64(defaultbmp))),200);
        btnnine.setImageBitmap(b);
        defaultbmp.recycle();
        b.recycle();
    }

}
