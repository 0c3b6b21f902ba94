/*
 * Collects a four-digit PIN on a keypad of ten digit images, showing one dot per digit in four
 * indicator images and building the code in the shared static field AppLock_Constants.passcode.
 * Each digit key fills the first empty indicator and adds its digit to the string. The first digit
 * replaces whatever value the field held before. Filling the fourth indicator closes this screen
 * and opens PasswordConfirm, with the code left in that static field. The delete key clears the
 * last filled indicator and trims one character, so the string length keeps matching the number of
 * dots.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Constants;
import com.talmelin.myphotoapplock2017.R;

public class NewPassword extends Activity {

    /**
     * Delete key. It empties indicators from right to left.
     */
    ImageView deletecancle;
    /**
     * The four indicator slots. A slot whose drawable is null counts as empty. Slots fill left to
     * right and clear right to left, so the count of filled slots from the left is the number of
     * digits entered.
     */
    ImageView imageone;
    ImageView imagetwo;
    ImageView imagethree;
    ImageView imagefour;
    /**
     * Digit keys. The listeners differ only in the character they add.
     */
    ImageView btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven, btneight, btnnine, btnzero;

    public static final String QUESTIONANSWER = "QuestionAnswer";


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException, which is why this comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen mode hides the status bar while the PIN is entered.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The layout must define every id looked up below. A missing id makes findViewById return
        // null, and the setOnClickListener call that follows would throw.
        setContentView(R.layout.new_password);


        // The delete key is found under the id btncancel.
        deletecancle = findViewById(R.id.btncancel);

        imageone = findViewById(R.id.first_select);
        imagetwo = findViewById(R.id.select_sceond);
        imagethree = findViewById(R.id.select_third);
        imagefour = findViewById(R.id.select_four);

        btnone = findViewById(R.id.btn_one);
        btntwo = findViewById(R.id.btntwo);
        btnthree = findViewById(R.id.btnthree);
        btnfour = findViewById(R.id.btnfour);
        btnfive = findViewById(R.id.btnfive);
        btnsix = findViewById(R.id.btnsix);
        btnseven = findViewById(R.id.btnseven);
        btneight = findViewById(R.id.btneight);
        btnnine = findViewById(R.id.btnnine);
        btnzero = findViewById(R.id.btnzero);


        // Trace for pressing 1, 2, 3, 4: the passcode becomes "1", "12", "123", then "1234", and
        // the fourth press opens the confirm screen. With all four slots filled, a press matches
        // no branch and changes nothing.
        btnone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The first empty slot decides the branch. Slot one sets the string instead of
                // adding to it, which drops any leftover value from an earlier attempt.
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "1";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "1";

                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "1";

                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "1";
                    // Only the branch that fills the last slot moves on, so the confirm screen
                    // always gets exactly four characters from this keypad.
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain as key one, adding "2". The else-if order makes one press fill exactly one
        // dot.
        btntwo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "2";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "2";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "2";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "2";
                    // Moving on happens inside the same click that completes the code, with no
                    // separate submit key.
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "3".
        btnthree.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "3";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "3";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "3";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "3";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "4".
        btnfour.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "4";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "4";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "4";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "5".
        btnfive.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "5";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "5";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "5";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "5";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "6".
        btnsix.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "6";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "6";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "6";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "6";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "7".
        btnseven.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "7";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "7";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "7";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "7";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "8".
        btneight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "8";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "8";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "8";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "8";
                    gotoConfirmPassword();
                }
            }
        });


        // Same chain, adding "9".
        btnnine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "9";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "9";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "9";
                    gotoConfirmPassword();
                }
            }
        });

        // Same chain, adding "0". A leading zero is kept, because the passcode is a string and is
        // never turned into a number.
        btnzero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = "0";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "0";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "0";
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pinpass_dot);
                    AppLock_Constants.passcode = AppLock_Constants.passcode + "0";
                    gotoConfirmPassword();
                }
            }
        });

        // Checks slots from four down to one, so the most recently filled slot is cleared.
        // Example: with three dots and passcode "123", slot three is emptied and the passcode
        // becomes "12". With no dots, nothing changes.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception is only printed. The slots and the string stay as they were at the
                // point of failure.
                try {
                    if (imagefour.getDrawable() != null) {
                        // Clearing the drawable to null is what marks the slot empty for the digit
                        // listeners.
                        imagefour.setImageDrawable(null);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Keeps the entered passcode in step with the dots shown.
    private void removeLastDigit() {
        // A null or empty string is left alone, which avoids calling substring(0, -1). Example:
        // "12" becomes "1".
        String code = AppLock_Constants.passcode;
        if (code != null && code.length() > 0) {
            AppLock_Constants.passcode = code.substring(0, code.length() - 1);
        }
    }


    /**
     * Called only after the fourth digit. It hands control to PasswordConfirm and removes this
     * screen.
     */
    private void gotoConfirmPassword() {
        // The application context is used only to resolve the target class. The launch itself goes
        // through this activity's startActivity.
        Intent toConfirmPass = new Intent(getApplicationContext(),
                PasswordConfirm.class);
        // Turns off the transition animation between the two PIN screens.
        toConfirmPass.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // If PasswordConfirm is already in the task, the activities above it are closed and that
        // instance is brought to the front instead of stacking a new one.
        toConfirmPass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finish only schedules this activity to close, so startActivity on the next line still
        // runs. Removing this screen means Back on the confirm screen does not return here.
        finish();
        startActivity(toConfirmPass);
    }

    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back just closes this screen. Any partial passcode stays in the static field until the next
     * first digit overwrites it.
     */
    public void onBackPressed() {
        try {
            // Any exception from finish is printed, and the screen may then stay open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
