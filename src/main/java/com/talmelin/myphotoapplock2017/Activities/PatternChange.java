/*
 * Lets the user set a new unlock pattern by drawing it twice on a Lock9ViewY grid. Two flags,
 * shared by the grid callback and the retry button, track whether the next drawing is the first
 * one or the repeat that confirms it. The first drawing is kept in str_enteredPassword. A matching
 * repeat enables the confirm button, which saves the pattern and the "pattern" lock type to the
 * "MyPreferences" store and closes the screen. A mismatch or a retry returns to the first stage.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Events;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.Others.Utils.patternUtils;
import com.talmelin.myphotoapplock2017.R;

public class PatternChange extends Activity {

    SharedPreferences sp;
    SharedPreferences.Editor sp_editor;
    String str_enteredPassword;
    /**
     * Exactly one of these two flags is true at any time, because every place that changes them
     * sets both together; that is why the else-if in onFinish always takes one branch.
     */
    boolean isEnteringFirstTime = true;
    boolean isEnteringSecondTime = false;

    TextView txt_confirmButton;
    TextView txt_retryButton;
    TextView textView;
    Lock9ViewY lock9View;
    private SharedPreference sharedPreference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnew_pattern);

        lock9View = findViewById(R.id.lock_9_view);
        sharedPreference=new SharedPreference();

// The grid's shape comes from the value saved under Utils.patternShapeKey.
lock9View.setType(sharedPreference.LoadPref(Utils.patternShapeKey,this));

        patternUtils.AdaptPatternView(lock9View, PatternChange.this);

        txt_confirmButton = findViewById(R.id.conforBtn);
        txt_retryButton = findViewById(R.id.retryButton);
        textView = findViewById(R.id.textView);

        // Both buttons stay disabled until a drawing finishes, so confirm cannot save a null
        // pattern.
        txt_confirmButton.setEnabled(false);
        txt_retryButton.setEnabled(false);

        sp = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        sp_editor = sp.edit();


        txt_confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // commit() writes synchronously, so all three values are stored before finish()
                // runs.
                sp_editor.putString("password", str_enteredPassword);
                sp_editor.commit();
                sp_editor.putBoolean("is_password_set", true);
                sp_editor.commit();
                sp_editor.putString("password_type", "pattern");
                sp_editor.commit();

                finish();
                AppLock_Events.logEvents("main_screen", "Confirm Password", "confirm_password", "");
            }
        });

        txt_retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first drawing is not cleared here; the next first-stage drawing overwrites
                // it.
                isEnteringFirstTime = true;
                isEnteringSecondTime = false;

                textView.setText("Draw Pattern");

                txt_confirmButton.setEnabled(false);
                txt_retryButton.setEnabled(false);

                AppLock_Events.logEvents("main_screen", "Retry Password", "retry_password", "");
            }
        });

        lock9View.setCallBack(new Lock9ViewY.CallBack() {
            @Override
            public void onFinish(String password) {

                // Retry becomes available after any completed drawing, in either stage.
                txt_retryButton.setEnabled(true);

                // First drawing is stored, second drawing must repeat it
                if (isEnteringFirstTime) {

                    str_enteredPassword = password;
                    isEnteringFirstTime = false;
                    isEnteringSecondTime = true;
                    textView.setText("Re-Draw Pattern");
                } else if (isEnteringSecondTime) {


                    // str_enteredPassword is set in the first stage, so it is never null here. For
                    // example, drawing "1235" and then "1235" enables confirm, while "1235" and
                    // then "1236" shows the toast and starts over.
                    if (str_enteredPassword.equals(password)) {
                        txt_confirmButton.setEnabled(true);
                        txt_confirmButton.startAnimation(AnimationUtils.loadAnimation(PatternChange.this,R.anim.shake2));

                    } else {
                        Toast.makeText(PatternChange.this, "Both Pattern did not match - Try again", Toast.LENGTH_SHORT).show();

                        isEnteringFirstTime = true;
                        isEnteringSecondTime = false;

                        textView.setText("Draw Pattern");
                        txt_confirmButton.setEnabled(false);
                        txt_retryButton.setEnabled(false);

                    }
                }

            }
        });

    }
}
