/*
 * Reads the recovery pair saved as a JSON array of two strings and shows its question. It then
 * compares the typed answer, ignoring case and surrounding spaces. A right answer opens
 * PatternChange when password_type is "pattern" (also the default when unset), or NewPassword
 * otherwise, and closes this screen. With nothing stored, it shows a toast and closes at once.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.R;

/**
 * The "forgot" screen of the locks: asks the stored recovery question, and the right answer opens
 * the screen that sets a new lock of the current password_type.
 */
public class RecoverPassActivity extends AppCompatActivity {

    EditText edt_Answer;
    /**
     * Index 0 is the question and index 1 the answer, in the order RecoverPasswordActivity writes
     * them.
     */
    String[] questionAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreference sharedPreference = new SharedPreference();
        String stored = sharedPreference.getStringPref(this, NewPassword.QUESTIONANSWER, null);
        // Returning right after finish keeps onCreate from parsing null and from touching views
        // before any layout is set.
        if (stored == null) {
            Toast.makeText(this, "No recovery question is set", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        questionAnswer = new Gson().fromJson(stored, String[].class);

        setContentView(R.layout.activity_recover);
        // The layout is shared with the setup screen, so hiding the question field leaves only the
        // answer field to type in.
        findViewById(R.id.edtQuestion).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtQuestion)).setText(questionAnswer[0]);
        edt_Answer = findViewById(R.id.edtAnswer);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed text is trimmed here, because the stored answer was already
                // trimmed when saved. For example, a stored "Paris" matches a typed " paris ".
                if (!edt_Answer.getText().toString().trim().equalsIgnoreCase(questionAnswer[1])) {
                    Toast.makeText(RecoverPassActivity.this, "Wrong answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("password_type", "pattern").equals("pattern")) {
                    startActivity(new Intent(RecoverPassActivity.this, PatternChange.class));
                } else {
                    startActivity(new Intent(RecoverPassActivity.this, NewPassword.class));
                }
                // Finishing takes the recovery screen off the back stack, so going back from the
                // new-lock screen does not return here.
                finish();
            }
        });
    }
}
