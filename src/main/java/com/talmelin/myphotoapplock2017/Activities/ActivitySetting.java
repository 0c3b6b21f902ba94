/*
 * Shows the lock settings screen. Four toggles mirror boolean preferences and write them through
 * SharedPreference, rows open the password or pattern change and theme screens, and a text row
 * turns device-admin protection on or off. Most taps first record the tapped view's id in the
 * shared id field and show a loaded interstitial; the listener's onAdClosed then reads id to carry
 * out the postponed action. When no ad is loaded, the action runs at once instead. The
 * prevent_uninstall flag is kept in step with the device-admin prompt by onClick and
 * onActivityResult.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.services.Adminreceiver;
import com.talmelin.myphotoapplock2017.R;

public class ActivitySetting extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the device-admin prompt; onActivityResult matches it to tell that prompt's
     * outcome from other results.
     */
    private static final int RESULT_ENABLE = 1;
    ToggleButton toggleBtn_EnableLock;
    ToggleButton toggleBtn_NewAppReminder;
    ToggleButton toggleBtn_Sound;
    ToggleButton toggleBtn_Vibrate;
    TextView txt_PreventFromUninstall;
    boolean isChecked;
    ActivityManager activityManager;
    SharedPreference sharedPreference;
    ComponentName componentName;
    DevicePolicyManager device_policyManger;
    private InterstitialAd interstitial;
    /**
     * Id of the view whose action waits on the interstitial. Each handler writes it just before
     * showing the ad, and onAdClosed reads it, so only the last tap before the ad closes counts.
     */
    private int id;
    /**
     * Offers the two unlock methods in a dialog; either button opens the matching setup screen,
     * finishes this activity and dismisses the dialog, with no interstitial on this path.
     */
    private void showCustomDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdailog);
        // A transparent window background leaves only the custom layout visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button password = dialog.findViewById(R.id.password);
        password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, NewPassword.class));
                finish();
                dialog.dismiss();
            }
        });
        Button setpattern = dialog.findViewById(R.id.pattern);
        setpattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, PatternChange.class));
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sharedPreference = new SharedPreference();
        // Called before any handler is attached, so interstitial is non-null from here on; the
        // handlers' null checks still guard the show calls, and isLoaded stays false until the
        // request completes.
        loadAd();
        toggleBtn_EnableLock = findViewById(R.id.toggleBtnEnableLock);
        toggleBtn_NewAppReminder = findViewById(R.id.toggleButtonAppReminder);
        toggleBtn_Sound = findViewById(R.id.toggleButtonSound);
        toggleBtn_Vibrate = findViewById(R.id.toggleButtonVibration);
        txt_PreventFromUninstall = findViewById(R.id.txtPreventUninstallation);
        txt_PreventFromUninstall.setOnClickListener(this);
        device_policyManger = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Names the admin receiver, used both by the add-admin prompt and by removeActiveAdmin in
        // onClick.
        componentName = new ComponentName(getApplicationContext(), Adminreceiver.class);

        findViewById(R.id.ic_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = R.id.ic_Back;
                // With a loaded ad, finishing is left to onAdClosed through id = ic_Back;
                // otherwise back is handled at once.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    onBackPressed();
                }
            }
        });
        // Each toggle starts from its stored value, defaulting to on when the key was never
        // written. The states are set before the listeners are attached, so restoring them neither
        // writes the preferences back nor shows an ad.
        if (sharedPreference.getOprationsPref(ActivitySetting.this, "lock_enabled", true))
            toggleBtn_EnableLock.setChecked(true);
        else
            toggleBtn_EnableLock.setChecked(false);
        if (sharedPreference.getOprationsPref(ActivitySetting.this, "new_app_reminder_enabled", true))
            toggleBtn_NewAppReminder.setChecked(true);
        else
            toggleBtn_NewAppReminder.setChecked(false);
        if (sharedPreference.getOprationsPref(ActivitySetting.this, "sound_enabled", true))
            toggleBtn_Sound.setChecked(true);
        else
            toggleBtn_Sound.setChecked(false);
        if (sharedPreference.getOprationsPref(ActivitySetting.this, "vibrate_enabled", true))
            toggleBtn_Vibrate.setChecked(true);
        else
            toggleBtn_Vibrate.setChecked(false);
        toggleBtn_EnableLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    sharedPreference.setOprationsPref(ActivitySetting.this, "lock_enabled", true);
                } else {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "lock_enabled", false);
                }
                // The value is already saved, and onAdClosed has no case for this id, so closing
                // the ad only requests a new one; the same holds for the other three toggles.
                id=R.id.toggleBtnEnableLock;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        toggleBtn_NewAppReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "new_app_reminder_enabled", true);
                    Log.d("new Appreminder", "onCheckedChanged: " + isChecked);
                } else {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "new_app_reminder_enabled", false);
                    Log.d("new Appreminder", "onCheckedChanged: " + isChecked);
                }
                id=R.id.toggleButtonAppReminder;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        toggleBtn_Sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "sound_enabled", true);

                    Log.e("Setting", "Sound Enable");
                } else {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "sound_enabled", false);
                    Log.e("Setting", "Sound Disable");
                    // Reads the value back right after writing it; the default true would only
                    // appear if the write had not taken.
                    Log.e("bool Value", "" + sharedPreference.getOprationsPref(ActivitySetting.this, "sound_enabled", true));
                }
                id=R.id.toggleButtonSound;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        toggleBtn_Vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "vibrate_enabled", true);
                    Log.e("Setting", "Vibrate Enable");
                } else {
                    sharedPreference.setOprationsPref(ActivitySetting.this, "vibrate_enabled", false);
                    Log.e("Setting", "Vibrate Disable");
                    Log.e("bool Value", "" + sharedPreference.getOprationsPref(ActivitySetting.this, "vibrate_enabled", true));
                }
                id=R.id.toggleButtonVibration;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();

                }
            }
        });
        findViewById(R.id.ll_ChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.ll_ChangePassword;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else
                {
                    // password_type picks the editor: a missing key counts as pattern, and any
                    // other value opens the password screen. This mirrors the branch in
                    // onAdClosed, so the same screen opens with or without an ad.
                    if (getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("password_type", "pattern").equals("pattern")) {
                        startActivity(new Intent(ActivitySetting.this, PatternChange.class));

                    } else {
                        startActivity(new Intent(ActivitySetting.this, NewPassword.class));
                    }
                    finish();
                }

            }
        });

        // Unlike the change-password row, this path does not finish the activity, so the user
        // returns to the settings after theming.
        findViewById(R.id.ll_set_PasswordView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id=R.id.ll_set_PasswordView;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }else
                {
                    if (getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("password_type", "pattern").equals("pattern")) {
                        startActivity(new Intent(ActivitySetting.this, PatternThemeActivity.class));
                    } else {
                        startActivity(new Intent(ActivitySetting.this, ThemeLock.class));
                    }
                }
            }
        });

        // This row shows no ad and leaves id unchanged.
        findViewById(R.id.ll_PasswordType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Only the prevent-uninstall text is registered with this listener, in onCreate.
        switch (v.getId()) {
            case R.id.txtPreventUninstallation:
                // The stored flag, not the live admin state, picks the direction: true removes the
                // admin and clears the flag, and false asks the system to add it.
                if (sharedPreference.getOprationsPref(ActivitySetting.this, "prevent_uninstall", false)) {
                    device_policyManger.removeActiveAdmin(componentName);
                    sharedPreference.setOprationsPref(ActivitySetting.this, "prevent_uninstall", false);
                } else {
                    // The flag is stored before the prompt's outcome is known. onActivityResult
                    // clears it again when the user declines.
                    sharedPreference.setOprationsPref(ActivitySetting.this, "prevent_uninstall", true);
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Additional text explaining why this needs to be added.");
                    // The prompt's outcome comes back to onActivityResult with requestCode
                    // RESULT_ENABLE.
                    startActivityForResult(intent, RESULT_ENABLE);

                }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined prompt grants no admin, so the flag goes back off and the next tap prompts
        // again. A confirmed prompt reaches the switch, and RESULT_ENABLE takes no further action
        // there.
        if (requestCode == RESULT_ENABLE && resultCode != RESULT_OK) {
            sharedPreference.setOprationsPref(ActivitySetting.this, "prevent_uninstall", false);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_ENABLE:
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to the default, which finishes this activity; the back icon reaches it only
        // when no ad is loaded.
        super.onBackPressed();
    }

    /**
     * Creates the interstitial with the unit id from resources and starts the first load. The one
     * listener set here handles every later close too, because requestNewInterstitial reloads the
     * same object.
     */
    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Carry out the action that was postponed while the ad was shown.
                switch (id) {
                    case R.id.ic_Back:
                        // Closes the screen directly, since the back press was already spent on
                        // showing the ad.
                        finish();
                        break;
                    case R.id.ll_ChangePassword:
                        if (getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("password_type", "pattern").equals("pattern")) {
                            startActivity(new Intent(ActivitySetting.this, PatternChange.class));

                        } else {
                            startActivity(new Intent(ActivitySetting.this, NewPassword.class));
                        }
                        // The editor replaces this screen, as on the no-ad path.
                        finish();
                        break;
                    case R.id.ll_set_PasswordView:
                        if (getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("password_type", "pattern").equals("pattern")) {
                            startActivity(new Intent(ActivitySetting.this, PatternThemeActivity.class));

                        } else {
                            startActivity(new Intent(ActivitySetting.this, ThemeLock.class));


                        }
                        // The theme screen opens on top, and this activity stays on the back
                        // stack.
                        break;
                }
                // Reloads after each close so that a later tap can show an ad again; until that
                // load completes, taps act without one.
                requestNewInterstitial();
            }


        });
    }

    private void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

}
