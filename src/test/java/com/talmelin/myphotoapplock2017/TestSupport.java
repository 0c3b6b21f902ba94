package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the user's touches and keys, and the app's stored preferences.
 */
public final class TestSupport {

    /** Digit keys of the keypads, indexed by digit. */
    public static final int[] DIGIT_KEYS = {R.id.btnzero, R.id.btn_one, R.id.btntwo, R.id.btnthree, R.id.btnfour,
            R.id.btnfive, R.id.btnsix, R.id.btnseven, R.id.btneight, R.id.btnnine};

    private TestSupport() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    /** Lets MediaPlayer.create find the unlock sound. */
    public static void allowSound() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Types the digits on the keypad inside root. */
    public static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewById(DIGIT_KEYS[c - '0']).performClick();
        }
    }

    /** Draws a pattern through the given nodes (1 to 9) with one finger, then lifts it. */
    public static void draw(Lock9ViewY view, String nodes) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length(); i++) {
            View node = view.getChildAt(nodes.charAt(i) - '1');
            float x = node.getLeft() + node.getWidth() / 2f;
            float y = node.getTop() + node.getHeight() / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0));
            if (i == nodes.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The class of the activity that activity started last, or null. */
    public static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Glide 3 keeps a singleton bound to the first test's Application. */
    public static void tearDownGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }
}
