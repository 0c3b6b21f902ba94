/*
 * Feeds touch strokes into Lock9ViewY through the draw helper, then checks the toast text, the
 * started activity, the finishing state and the stored preferences. The helper presses at the
 * centre of the first node, moves through the rest and lifts. Nodes are written as the digits 1 to
 * 9 and map to children 0 to 8 of the view. The unlock tests compare against a stored password
 * string. The setup test drives PatternChange through repeated pairs of draws and its confirm
 * button.
 */
package com.talmelin.myphotoapplock2017;

import android.widget.TextView;

import com.talmelin.myphotoapplock2017.Activities.PatternActivity;
import com.talmelin.myphotoapplock2017.Activities.PatternChange;
import com.talmelin.myphotoapplock2017.Activities.RecoverPassActivity;
import com.talmelin.myphotoapplock2017.Activities.firstactivity;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.talmelin.myphotoapplock2017.TestSupport.draw;
import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2 (unlock with a pattern) and the pattern setup that a first run and a change of lock use.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    @Before
    public void setUp() {
        TestSupport.allowSound();
    }

    @Test
    public void rightPatternOpensHomeAndWrongOneIsRefused() {
        // A pattern is stored as the string of its node digits, here nodes 1, 2, 3 and 5.
        prefs().edit().putString("password", "1235").commit();
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        Lock9ViewY lock = activity.findViewById(R.id.lock_9_view);

        // 1236 differs only in its last node, yet it is refused with a toast and the screen stays
        // open.
        draw(lock, "1236");
        assertEquals("Wrong Pattern Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        // The same screen accepts a later right draw, so a refusal does not block further tries.
        draw(lock, "1235");
        assertEquals(firstactivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotOpensRecovery() {
        // No password is stored in this test, and the forgot link still opens recovery.
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        activity.findViewById(R.id.forgetPassword).performClick();
        assertEquals(RecoverPassActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void patternViewReportsEachNodeOnceInOrderAndClearsAfterLift() {
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        Lock9ViewY lock = activity.findViewById(R.id.lock_9_view);
        final List<String> drawn = new ArrayList<>();
        // Replacing the activity's callback lets the test read the raw strings the view reports,
        // with no unlock logic involved.
        lock.setCallBack(new Lock9ViewY.CallBack() {
            @Override
            public void onFinish(String password) {
                drawn.add(password);
            }
        });
        // The stroke 7, 5, 5, 3, 5 passes node 5 three times but is reported as 753. A node is
        // added only the first time it is touched.
        draw(lock, "75535");
        // Node 9 is reported alone, which shows the lift cleared 7, 5, 3 from the stroke before.
        draw(lock, "9");
        assertEquals("[753, 9]", drawn.toString());
    }

    @Test
    public void newPatternIsStoredOnlyWhenDrawnTwiceAlikeAndConfirmed() {
        // Starts from the passcode type, so the final check shows the type switched to pattern.
        prefs().edit().putString("password_type", "passcode").commit();
        PatternChange activity = Robolectric.buildActivity(PatternChange.class).setup().get();
        Lock9ViewY lock = activity.findViewById(R.id.lock_9_view);
        TextView confirm = activity.findViewById(R.id.conforBtn);

        draw(lock, "147");
        // 147 then 148 is a mismatch: it shows a toast, and confirm stays disabled.
        draw(lock, "148");
        assertEquals("Both Pattern did not match - Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isEnabled());

        // After a mismatch the next draw counts as a first draw again, as the redraw prompt shows.
        draw(lock, "147");
        assertEquals("Re-Draw Pattern", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        draw(lock, "147");
        // A matching second 147 enables confirm, but nothing is stored yet.
        assertTrue(confirm.isEnabled());
        // Another draw after a matching pair turns confirm off again.
        draw(lock, "369");
        assertFalse("confirm stays on after a mismatch", confirm.isEnabled());

        // The two 147 draws that follow form a matching pair again, and the click below commits
        // it.
        draw(lock, "147");
        draw(lock, "147");
        // Only this click stores the pattern, sets is_password_set and the type, and closes the
        // screen.
        confirm.performClick();

        assertEquals("147", prefs().getString("password", ""));
        assertTrue(prefs().getBoolean("is_password_set", false));
        assertEquals("pattern", prefs().getString("password_type", ""));
        assertTrue(activity.isFinishing());
    }
}
