/*
 * Drives the passcode screens under Robolectric by clicking keypad digits through the shared
 * helpers, then checks three outcomes: which activity started next, whether the screen is
 * finishing, and what the shared preferences hold. The unlock tests start from a passcode of 1234
 * that setUp writes. The two setup tests wipe the preferences first, so NewPassword and
 * PasswordConfirm begin with nothing stored. PasswordConfirm is built with a default intent, yet
 * it still compares against the first entry, so that entry is held somewhere other than the
 * intent.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.widget.ImageView;

import com.talmelin.myphotoapplock2017.Activities.NewPassword;
import com.talmelin.myphotoapplock2017.Activities.PasswordActivity;
import com.talmelin.myphotoapplock2017.Activities.PasswordConfirm;
import com.talmelin.myphotoapplock2017.Activities.RecoverPasswordActivity;
import com.talmelin.myphotoapplock2017.Activities.firstactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static com.talmelin.myphotoapplock2017.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3 (unlock with a passcode) and job 7 (a new passcode, typed twice).
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLockTest {

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer has no media info for a data source unless a provider is set,
        // so this runs before any screen creates its sound.
        TestSupport.allowSound();
        // Each test gets a fresh application, so this passcode 1234 of type passcode is the only
        // state the lock screen sees. commit writes it before the activity reads it.
        prefs().edit().putString("password", "1234").putString("password_type", "passcode").commit();
    }

    @Test
    public void rightPasscodeOpensHome() {
        // setup() runs create, start and resume, so the keypad is live when typing begins.
        Activity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), "1234");
        // nextStarted pops the intent off the shadow's queue, so a later call sees only a later
        // start.
        assertEquals(firstactivity.class.getName(), nextStarted(activity));
        // A right passcode opens home and also finishes the lock screen itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasscodeClearsTheDotsSoTheUserCanTypeAgain() {
        Activity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), "9999");
        // Four wrong digits start nothing, and the first and fourth dots are left with no
        // drawable, meaning they were emptied.
        assertNull(nextStarted(activity));
        assertNull(((ImageView) activity.findViewById(R.id.first_select)).getDrawable());
        assertNull(((ImageView) activity.findViewById(R.id.select_four)).getDrawable());

        // Typing again proves the entry was reset along with the dots: 1234 now unlocks on its
        // own.
        type(activity.getWindow().getDecorView(), "1234");
        assertEquals(firstactivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void deleteRemovesTheLastDigit() {
        Activity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Typing 1, 2, 9 and then the delete key (btncancel) drops the 9. The third dot is
        // emptied, and typing 3, 4 completes 1234.
        type(activity.getWindow().getDecorView(), "129");
        activity.findViewById(R.id.btncancel).performClick();
        assertNull(((ImageView) activity.findViewById(R.id.select_third)).getDrawable());
        type(activity.getWindow().getDecorView(), "34");
        assertEquals(firstactivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void newPasscodeTypedTwiceIsStoredAndLeadsToRecoverySetup() {
        // Clears the passcode from setUp so NewPassword runs as a first setup.
        prefs().edit().clear().commit();
        Activity first = Robolectric.buildActivity(NewPassword.class).setup().get();
        type(first.getWindow().getDecorView(), "5812");
        // A fourth digit on NewPassword moves straight to PasswordConfirm, with no separate
        // button.
        assertEquals(PasswordConfirm.class.getName(), nextStarted(first));

        Activity confirm = Robolectric.buildActivity(PasswordConfirm.class).setup().get();
        type(confirm.getWindow().getDecorView(), "5812");
        // Only the matching second entry writes the passcode and its type.
        assertEquals("5812", prefs().getString("password", ""));
        assertEquals("passcode", prefs().getString("password_type", ""));
        // Once a new passcode is stored, the recovery question setup follows.
        assertEquals(RecoverPasswordActivity.class.getName(), nextStarted(confirm));
    }

    @Test
    public void differentConfirmationIsRefusedAndCanBeTypedAgain() {
        prefs().edit().clear().commit();
        Activity first = Robolectric.buildActivity(NewPassword.class).setup().get();
        type(first.getWindow().getDecorView(), "5812");
        // 5812, then delete, then 3 leaves 5813 as the first entry, so delete works here as it
        // does on the lock screen.
        first.findViewById(R.id.btncancel).performClick();
        type(first.getWindow().getDecorView(), "3");

        Activity confirm = Robolectric.buildActivity(PasswordConfirm.class).setup().get();
        // The earlier 5812 does not match 5813. Nothing is stored, the dots are cleared and the
        // confirm screen stays open.
        type(confirm.getWindow().getDecorView(), "5812");
        assertFalse(prefs().contains("password"));
        assertNull(((ImageView) confirm.findViewById(R.id.first_select)).getDrawable());
        assertFalse(confirm.isFinishing());

        // A second try on the same confirm screen still compares against 5813, so a mismatch keeps
        // the first entry.
        type(confirm.getWindow().getDecorView(), "5813");
        assertEquals("5813", prefs().getString("password", ""));
    }
}
