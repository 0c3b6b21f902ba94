package com.talmelin.myphotoapplock2017.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Opened by AppsLoadingActivity. Shows nothing itself: a first run (no lock set yet) goes to
 * PatternChange to draw the first pattern, later runs go to the lock of the stored password_type.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        Class<?> next;
        if (!sp.getBoolean("is_password_set", false)) {
            next = PatternChange.class;
        } else if (sp.getString("password_type", "pattern").equals("pattern")) {
            next = PatternActivity.class;
        } else {
            next = PasswordActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
