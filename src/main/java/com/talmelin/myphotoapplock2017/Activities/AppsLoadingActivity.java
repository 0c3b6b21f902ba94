/*
 * Shows a loading screen for 1.5 seconds, then opens MainActivity and finishes itself. The delayed
 * Runnable is posted on its own handler so that onBackPressed can cancel it, and the back icon
 * routes through onBackPressed for the same reason.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talmelin.myphotoapplock2017.R;

public class AppsLoadingActivity extends AppCompatActivity {

    /**
     * The delay is in milliseconds.
     */
    private static int TIME_OUT = 1500;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        findViewById(R.id.ic_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent myIntent = new Intent(AppsLoadingActivity.this, MainActivity.class);
                startActivity(myIntent);
                // Finishing removes this screen, so back from MainActivity does not return here.
                finish();
            }
        }, TIME_OUT);

    }

    @Override
    public void onBackPressed() {
        // Leaving during the delay cancels the pending move to MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }
}
