package com.talmelin.myphotoapplock2017.Others.Utils;

import android.util.Log;

/**
 * Records lock, unlock and password events. The app holds no analytics service, so events only
 * go to the log.
 */
public class AppLock_Events {

    private static final String TAG = "AppLock_Events";

    public static void logEvents(String screen, String action, String label, String value) {
        Log.i(TAG, "screen=" + screen + ", action=" + action + ", label=" + label + ", value=" + value);
    }
}
