/*
 * Saves a recovery question and answer through RecoverPasswordActivity, then answers it on
 * RecoverPassActivity and reads which screen the answer starts. The two screens share their data
 * only through the preferences, where the pair is kept under NewPassword.QUESTIONANSWER, so a test
 * can also write that entry directly. The answer helper fills in the answer field, presses save
 * and returns the class that started, or null when nothing starts.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelin.myphotoapplock2017.Activities.NewPassword;
import com.talmelin.myphotoapplock2017.Activities.PatternChange;
import com.talmelin.myphotoapplock2017.Activities.RecoverPassActivity;
import com.talmelin.myphotoapplock2017.Activities.RecoverPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: the recovery question is set after a new passcode, and answering it lets the user set a
 * new lock of the current type.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    @Test
    public void questionIsSetThenItsAnswerOpensANewLockOfTheCurrentType() {
        Activity setup = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.edtQuestion)).setText("First pet?");
        ((EditText) setup.findViewById(R.id.edtAnswer)).setText("Rex");
        // With both the question and the answer filled in, save closes the setup screen.
        setup.findViewById(R.id.btnSave).performClick();
        assertTrue(setup.isFinishing());

        Activity recover = Robolectric.buildActivity(RecoverPassActivity.class).setup().get();
        // The recovery screen shows the saved question text.
        assertEquals("First pet?", ((TextView) recover.findViewById(R.id.txtQuestion)).getText().toString());
        // The answer rex matches the saved Rex despite the different case. With no password_type
        // stored, the new lock is a pattern.
        assertEquals(PatternChange.class.getName(), answer(recover, "rex"));

        // Switching the stored type makes the same right answer lead to passcode setup. A new
        // screen is built so it reads the changed preference.
        prefs().edit().putString("password_type", "passcode").commit();
        recover = Robolectric.buildActivity(RecoverPassActivity.class).setup().get();
        assertEquals(NewPassword.class.getName(), answer(recover, "Rex"));
    }

    @Test
    public void emptyAnswerIsNotSaved() {
        Activity setup = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.edtQuestion)).setText("First pet?");
        // Only the question is filled in, so save refuses, keeps the screen open and writes no
        // entry.
        setup.findViewById(R.id.btnSave).performClick();
        assertFalse(setup.isFinishing());
        assertFalse(prefs().contains(NewPassword.QUESTIONANSWER));
        assertEquals("Enter a question and its answer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongAnswerIsRefused() {
        // Writes the pair directly as a JSON array holding the question and then the answer.
        prefs().edit().putString(NewPassword.QUESTIONANSWER, "[\"First pet?\",\"Rex\"]").commit();
        Activity recover = Robolectric.buildActivity(RecoverPassActivity.class).setup().get();
        // The answer Tom starts nothing, shows a toast and keeps the screen open.
        assertNull(answer(recover, "Tom"));
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertFalse(recover.isFinishing());
    }

    @Test
    public void withoutAQuestionRecoverySaysSoAndCloses() {
        // With no stored pair, the screen finishes during setup.
        Activity recover = Robolectric.buildActivity(RecoverPassActivity.class).setup().get();
        assertTrue(recover.isFinishing());
        assertEquals("No recovery question is set", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the class name or null from nextStarted, and each call pops that intent.
     */
    private static String answer(Activity recover, String answer) {
        ((EditText) recover.findViewById(R.id.edtAnswer)).setText(answer);
        recover.findViewById(R.id.btnSave).performClick();
        return nextStarted(recover);
    }
}
