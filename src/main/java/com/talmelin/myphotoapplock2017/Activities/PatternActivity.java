/*
 * Unlock screen that checks a drawn pattern against the password saved in the MyPreferences store.
 * The sound and vibration settings are read once in onCreate, and the Lock9ViewY grid is given its
 * saved shape. The grid's finish callback does the check: a match opens firstactivity and closes
 * this screen, a mismatch shows a toast, and both outcomes are logged through AppLock_Events. The
 * forgot-password link opens RecoverPassActivity.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Events;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.Others.Utils.patternUtils;
import com.talmelin.myphotoapplock2017.R;

public class PatternActivity extends AppCompatActivity {

    Lock9ViewY lock9View;
    TextView txt_forgetPassword;
    SharedPreferences sp;
    MediaPlayer mediaPlayer;
    Context context;
    private boolean isVibrationEnable;
    private boolean isSoundEnable;


    SharedPreference sharedPreference;

    private String TAG = "loglog";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//hides notification bar in this layout only
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_pattern);

        sharedPreference = new SharedPreference();

        // Both settings default to true when they were never saved. They are read only here, so a
        // change made elsewhere takes effect the next time this screen is created.
        isSoundEnable = sharedPreference.getOprationsPref(this, "sound_enabled", true);
        isVibrationEnable = sharedPreference.getOprationsPref(this, "vibrate_enabled", true);

        // Makes the volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        txt_forgetPassword = findViewById(R.id.forgetPassword);
        lock9View = findViewById(R.id.lock_9_view);
        // The shape type is read from the preference under Utils.patternShapeKey and set on the
        // grid before patternUtils.AdaptPatternView is applied to it.
        lock9View.setType(sharedPreference.LoadPref(Utils.patternShapeKey,this));
        patternUtils.AdaptPatternView(lock9View, this);
        sp = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);


        lock9View.setCallBack(new Lock9ViewY.CallBack() {

            @Override
            public void onFinish(String password) {
                // Sound and vibration run on every finished pattern, right or wrong, before the
                // check.
                checkSound();
                checkVibration();

                    // The saved value falls back to an empty string when none is stored, and the
                    // pattern string must equal it exactly.
                    if (sp.getString("password", "").equals(password)) {


                        startActivity(new Intent(PatternActivity.this, firstactivity.class));
                        // finish closes the lock screen, so Back from firstactivity does not
                        // return to it.
                        PatternActivity.this.finish();

                        AppLock_Events.logEvents("password_check_screen","Correct Password","correct_password","");

                    } else {
                        // On a mismatch the screen stays open, so the user can draw again straight
                        // away.
                        Toast.makeText(getApplicationContext(), "Wrong Pattern Try Again", Toast.LENGTH_SHORT).show();

                        AppLock_Events.logEvents("password_check_screen","Wrong Password","wrong_password","");
                   }

            }
        });

        txt_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This screen is not finished here, so it stays under the recovery screen.
                startActivity(new Intent(PatternActivity.this,RecoverPassActivity.class));

                AppLock_Events.logEvents("password_check_screen","Forget Password","forget_password","");


            }
        });


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * A new MediaPlayer is created on every call and released when its sound ends.
     */
    private void checkSound() {
        if (isSoundEnable) {
            mediaPlayer = MediaPlayer.create(this, R.raw.unlock_sound);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } else {
            Log.d(TAG, "checkSound: sound disable");
        }
    }

    /**
     * Uses the same 600 ms length as the error feedback on the PIN pad, and does nothing when
     * vibration is turned off in settings.
     */
    private void checkVibration() {
        if (isVibrationEnable) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrate for 600 milliseconds
            vibrator.vibrate(600);
        }
    }

}
