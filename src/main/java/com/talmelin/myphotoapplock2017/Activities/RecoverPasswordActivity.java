/*
 * Collects a recovery question and its answer on the shared recovery layout. Both are saved as one
 * Gson JSON array of two strings, which RecoverPassActivity reads back as index 0 and index 1.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.R;

/**
 * Opened once a new passcode is stored: the user sets a recovery question and its answer, kept
 * together under NewPassword.QUESTIONANSWER in "MyPreferences".
 */
public class RecoverPasswordActivity extends AppCompatActivity {

    EditText edt_Question, edt_Answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);
        // The question label is what the answer screen shows instead of the editable question
        // field, so it is hidden here.
        findViewById(R.id.txtQuestion).setVisibility(View.GONE);
        edt_Question = findViewById(R.id.edtQuestion);
        edt_Answer = findViewById(R.id.edtAnswer);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = edt_Question.getText().toString().trim();
                String answer = edt_Answer.getText().toString().trim();
                // Both fields must be non-empty after trimming, so input of spaces alone is
                // refused and nothing is saved.
                if (question.isEmpty() || answer.isEmpty()) {
                    Toast.makeText(RecoverPasswordActivity.this, "Enter a question and its answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Replaces any earlier pair under the same key, and the screen closes only after
                // this save.
                new SharedPreference().setStringPref(RecoverPasswordActivity.this, NewPassword.QUESTIONANSWER,
                        new Gson().toJson(new String[]{question, answer}));
                finish();
            }
        });
    }
}
