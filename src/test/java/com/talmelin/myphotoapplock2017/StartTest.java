/*
 * Checks start-up routing: the launcher's timed hand-off to MainActivity, its cancellation by
 * back, and MainActivity's choice between pattern setup and the two lock screens. That choice
 * depends on is_password_set and password_type. Time is moved by idling the main looper, and each
 * screen's next activity is read with nextStarted. startMain builds MainActivity, which makes its
 * choice and finishes during setup.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;

import com.talmelin.myphotoapplock2017.Activities.AppsLoadingActivity;
import com.talmelin.myphotoapplock2017.Activities.MainActivity;
import com.talmelin.myphotoapplock2017.Activities.PasswordActivity;
import com.talmelin.myphotoapplock2017.Activities.PatternActivity;
import com.talmelin.myphotoapplock2017.Activities.PatternChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the launcher waits 1.5 s, then MainActivity sends the user to the pattern setup or to the
 * lock of the stored type.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityAfterItsDelayAndFirstRunSetsAPattern() {
        Activity loading = Robolectric.buildActivity(AppsLoadingActivity.class).setup().get();
        // At 1400 ms nothing has started, and 100 ms more, reaching 1500, starts MainActivity,
        // which pins the delay at 1.5 s.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(loading));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(loading));
        assertTrue(loading.isFinishing());

        // Fresh preferences have no is_password_set, so a first run leads to pattern setup.
        assertEquals(PatternChange.class.getName(), startMain());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        Activity loading = Robolectric.buildActivity(AppsLoadingActivity.class).setup().get();
        // Back is pressed before the delay ends. Idling 2000 ms, well past the delay, then starts
        // nothing.
        loading.findViewById(R.id.ic_Back).performClick();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(loading));
    }

    @Test
    public void laterRunsOpenTheLockOfTheStoredType() {
        // With the flag set and no type stored, the pattern lock opens, so pattern is the default
        // type.
        prefs().edit().putBoolean("is_password_set", true).commit();
        assertEquals(PatternActivity.class.getName(), startMain());

        prefs().edit().putString("password_type", "passcode").commit();
        assertEquals(PasswordActivity.class.getName(), startMain());
    }

    private static String startMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity only routes the user, so it finishes during setup.
        assertTrue(main.isFinishing());
        return nextStarted(main);
    }
}
