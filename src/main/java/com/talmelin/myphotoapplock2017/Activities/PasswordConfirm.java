/*
 * Runs the second step of setting a four-digit PIN: the user re-enters a code on a ten-key pad,
 * and it is checked against AppLock_Constants.passcode. Four dot ImageViews decide which slot the
 * next key fills. The digits typed so far are kept in step in the static
 * AppLock_Constants.confirm_passcode. The fourth digit triggers gotoNext, which either saves the
 * code to the MyPreferences store and moves on to RecoverPasswordActivity, or clears the dots and
 * shakes and vibrates the pad. The delete key removes the rightmost dot and the last digit
 * together.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Constants;
import com.talmelin.myphotoapplock2017.R;

public class PasswordConfirm extends AppCompatActivity
{

    /**
     * Four dot indicators (imageone to imagefour), the delete key and the ten digit keys. A dot
     * whose drawable is null is an empty slot, and the key handlers read the dots, not the length
     * of confirm_passcode, to pick the next slot.
     */
    ImageView imageone,imagetwo,imagethree,imagefour,deletecancle,btnone,btntwo,btnthree,btnfour,btnfive,btnsix,btnseven,btneight,btnnine,btnzero;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is created in onCreate and reused by gotoNext for both writes.
     */
    private SharedPreferences.Editor editor;
    /**
     * Error feedback for a mismatched code: a shake animation on the ll_password container plus a
     * 600 ms vibration.
     */
    private void onPassError()
    {
        final Vibrator v = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);

        // runOnUiThread takes a Runnable, so only the run method of this Thread object is used and
        // no new thread is started.
        runOnUiThread(new Thread(){
            @Override
            public void run() {
                findViewById(R.id.ll_password).startAnimation(AnimationUtils.loadAnimation(PasswordConfirm.this, R.anim.shake));
            }
        });

        v.vibrate(600);
    }

    // Drops the last entered digit so the code stays in step with the dots
    private void removeLastDigit()
    {
        String code = AppLock_Constants.confirm_passcode;
        // Guards null and empty, so a delete with nothing stored leaves the field unchanged;
        // otherwise, for example, "12" becomes "1".
        if (code != null && code.length() > 0) {
            AppLock_Constants.confirm_passcode = code.substring(0, code.length() - 1);
        }
    }

    /**
     * Called only from the fourth-slot branch of a digit key, so confirm_passcode holds four
     * digits when it runs.
     */
    public void gotoNext(){
        // The code must match exactly: "1234" against "1234" is saved, while "1235" against "1234"
        // goes to the else branch.
        if(AppLock_Constants.confirm_passcode.equals(AppLock_Constants.passcode)){
            // The code is stored under key "password", the same key PatternActivity reads when it
            // checks an unlock attempt. Each put is written out with commit before the next step
            // runs.
            editor.putString("password", AppLock_Constants.confirm_passcode);
            editor.commit();
            // Records which kind of lock the saved password is.
            editor.putString("password_type", "passcode");
            editor.commit();
            // finish takes this pad off the back stack, so Back from the recovery screen does not
            // return here.
            startActivity(new Intent(PasswordConfirm.this,RecoverPasswordActivity.class));
            finish();
        }
        else
        {
            // Clearing all four dots sends the next key press to the first-slot branch. That
            // branch overwrites confirm_passcode with a single digit, so the rejected four-digit
            // value is dropped without being reset here.
            imageone.setImageDrawable(null);
            imagetwo.setImageDrawable(null);
            imagethree.setImageDrawable(null);
            imagefour.setImageDrawable(null);
            // The user then starts the four digits again from the first dot.
            onPassError();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before setContentView, so the title and status bar are
        // removed before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//hides notification bar in this layout only
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__conform_password);

        // This private "MyPreferences" store is where gotoNext writes the confirmed code.
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The btncancel view serves as the delete key; its listener is set at the end of onCreate.
        deletecancle = findViewById(R.id.btncancel);

        imageone = findViewById(R.id.first_select);
        imagetwo = findViewById(R.id.select_sceond);
        imagethree = findViewById(R.id.select_third);
        imagefour = findViewById(R.id.select_four);

        btnone   = findViewById(R.id.btn_one);
        btntwo   = findViewById(R.id.btntwo);
        btnthree = findViewById(R.id.btnthree);
        btnfour  = findViewById(R.id.btnfour);
        btnfive  = findViewById(R.id.btnfive);
        btnsix   = findViewById(R.id.btnsix);
        btnseven = findViewById(R.id.btnseven);
        btneight = findViewById(R.id.btneight);
        btnnine  = findViewById(R.id.btnnine);
        btnzero  = findViewById(R.id.btnzero);

        // Every digit key handler has this shape and differs only in its digit. It fills the
        // leftmost empty dot and appends the digit, except that the first slot replaces the value
        // instead of appending. Trace for keys 1 then 2: imageone is empty, so confirm_passcode
        // becomes "1"; then imagetwo is empty, so it becomes "12".
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    // This is a plain assignment, not +=, so anything left from an earlier attempt
                    // or a failed check is discarded.
                    AppLock_Constants.confirm_passcode="1";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "1";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "1";
                }
                else if(imagefour.getDrawable() == null)
                {
                    // Only this slot completes the code and calls gotoNext. If all four dots are
                    // already filled, a press falls through every branch and does nothing.
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "1";
                    gotoNext();
                }
            }
        });


        // Same slot logic as btnone, adding "2".
        btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "2";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "2";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "2";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "2";
                    gotoNext();
                }
            }
        });


        // Same slot logic as btnone, adding "3".
        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode= "3";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "3";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "3";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "3";
                    gotoNext();
                }
            }
        });


        // Same slot logic as btnone, adding "4".
        btnfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode= "4";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "4";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "4";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "4";
                    gotoNext();
                }
            }
        });

        // Same slot logic as btnone, adding "5".
        btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "5";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "5";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "5";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "5";
                    gotoNext();
                }
            }
        });

        // Same slot logic as btnone, adding "6".
        btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "6";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "6";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "6";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "6";
                    gotoNext();
                }
            }
        });

        // Same slot logic as btnone, adding "7".
        btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "7";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "7";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "7";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "7";
                    gotoNext();
                }
            }
        });


        // Same slot logic as btnone, adding "8".
        btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "8";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "8";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "8";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "8";
                    gotoNext();
                }
            }
        });

        // Same slot logic as btnone, adding "9".
        btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);

                    AppLock_Constants.confirm_passcode = "9";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "9";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "9";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "9";
                    gotoNext();
                }
            }
        });

        // Zero follows the same slot logic. A leading zero is kept because the code is a string,
        // so pressing 0, 1, 2, 3 builds "0123".
        btnzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageone.getDrawable() == null)
                {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode = "0";
                }
                else if(imagetwo.getDrawable() == null)
                {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);

                    AppLock_Constants.confirm_passcode += "0";
                }
                else if(imagethree.getDrawable() == null)
                {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "0";
                }
                else if(imagefour.getDrawable() == null)
                {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.confirm_passcode += "0";
                    gotoNext();
                }
            }
        });

        // Delete checks from the fourth dot back to the first, so it clears the rightmost filled
        // dot and then trims one digit to match. For example, with two dots and "12", imagetwo is
        // cleared and "1" remains. With no dots filled, nothing changes.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(imagefour.getDrawable() != null)
                    {
                        imagefour.setImageDrawable(null);
                        removeLastDigit();
                    }
                    else if (imagethree.getDrawable() != null)
                    {
                        imagethree.setImageDrawable(null);
                        removeLastDigit();
                    }
                    else if(imagetwo.getDrawable() != null)
                    {
                        imagetwo.setImageDrawable(null);
                        removeLastDigit();
                    }
                    else if(imageone.getDrawable() != null)
                    {
                        imageone.setImageDrawable(null);
                        removeLastDigit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
