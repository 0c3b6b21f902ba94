/*
 * Exercises ActivitySetting by clicking its controls and checking the preference each one writes,
 * the screen each row opens and the device admin request it sends. Toggle states are read from the
 * preferences when the screen is built, so a second instance is built to see them restored. The
 * prevent-uninstall row is followed through Robolectric's result queue and the DevicePolicyManager
 * shadow: a request, a cancelled result, a second request, then removal once admin is active.
 * Adminreceiver is called directly with each admin action. clickIn and chooseType each build their
 * own screen, so earlier started intents never mix with the one read.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.talmelin.myphotoapplock2017.Activities.ActivitySetting;
import com.talmelin.myphotoapplock2017.Activities.NewPassword;
import com.talmelin.myphotoapplock2017.Activities.PatternChange;
import com.talmelin.myphotoapplock2017.Activities.PatternThemeActivity;
import com.talmelin.myphotoapplock2017.Activities.ThemeLock;
import com.talmelin.myphotoapplock2017.Others.services.Adminreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6 (settings) and job 11 (device admin).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesAreRestoredAndSaved() {
        // Sound is stored as off. Vibration has nothing stored and is checked as on, which shows
        // its default.
        prefs().edit().putBoolean("sound_enabled", false).commit();
        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ToggleButton sound = settings.findViewById(R.id.toggleButtonSound);
        assertFalse(sound.isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleButtonVibration)).isChecked());

        // Each click flips one toggle and writes it at once, with no save step. Sound goes from
        // off to on, and the other three go from on to off.
        sound.performClick();
        settings.findViewById(R.id.toggleBtnEnableLock).performClick();
        settings.findViewById(R.id.toggleButtonAppReminder).performClick();
        settings.findViewById(R.id.toggleButtonVibration).performClick();
        assertTrue(prefs().getBoolean("sound_enabled", false));
        // Each getBoolean default is the opposite of the expected value, so an assertion passes
        // only if its key was written.
        assertFalse(prefs().getBoolean("lock_enabled", true));
        assertFalse(prefs().getBoolean("new_app_reminder_enabled", true));
        assertFalse(prefs().getBoolean("vibrate_enabled", true));

        // A new instance shows the written lock and sound values, so the toggles are restored from
        // the preferences.
        settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertFalse(((ToggleButton) settings.findViewById(R.id.toggleBtnEnableLock)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleButtonSound)).isChecked());
    }

    @Test
    public void preventUninstallAsksForDeviceAdminAndDropsItAgain() {
        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ComponentName admin = new ComponentName(settings, Adminreceiver.class);
        // With no admin active, the row asks for device admin rights through
        // startActivityForResult.
        settings.findViewById(R.id.txtPreventUninstallation).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // The request names Adminreceiver as the admin component.
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The flag is turned on at the moment of asking, before any result arrives.
        assertTrue(prefs().getBoolean("prevent_uninstall", false));

        // A cancelled result has to turn the flag off again.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse("declined, yet marked on", prefs().getBoolean("prevent_uninstall", true));
        // Admin is still not active, so the row asks again.
        settings.findViewById(R.id.txtPreventUninstallation).performClick();
        ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());

        DevicePolicyManager policyManager = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the receiver active in the shadow, as if the request had been granted.
        shadowOf(policyManager).setActiveAdmin(admin);
        // With admin active, the same row removes it instead of asking, and the flag ends up off.
        settings.findViewById(R.id.txtPreventUninstallation).performClick();
        assertFalse(policyManager.isAdminActive(admin));
        assertFalse(prefs().getBoolean("prevent_uninstall", true));
    }

    @Test
    public void changePasswordAndLockViewOpenTheScreensOfTheStoredType() {
        // With no password_type stored, both rows open the pattern screens. Storing passcode
        // switches both rows to the passcode screens.
        assertEquals(PatternChange.class.getName(), clickIn(R.id.ll_ChangePassword));
        assertEquals(PatternThemeActivity.class.getName(), clickIn(R.id.ll_set_PasswordView));
        prefs().edit().putString("password_type", "passcode").commit();
        assertEquals(NewPassword.class.getName(), clickIn(R.id.ll_ChangePassword));
        assertEquals(ThemeLock.class.getName(), clickIn(R.id.ll_set_PasswordView));
    }

    @Test
    public void passwordTypeOffersPasscodeAndPattern() {
        // The dialog's password button leads to NewPassword and its pattern button to
        // PatternChange, and settings closes either way.
        assertEquals(NewPassword.class.getName(), chooseType(R.id.password));
        assertEquals(PatternChange.class.getName(), chooseType(R.id.pattern));
    }

    @Test
    public void deviceAdminEventsAreToasted() {
        // The receiver needs only a context and an intent carrying the action, so it is called
        // without any registration.
        Context context = RuntimeEnvironment.getApplication();
        Adminreceiver receiver = new Adminreceiver();
        receiver.onReceive(context, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("Enabled", ShadowToast.getTextOfLatestToast());
        receiver.onReceive(context, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("Disabled", ShadowToast.getTextOfLatestToast());
        receiver.onReceive(context, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
        assertEquals("Sample Device Admin: pw failed", ShadowToast.getTextOfLatestToast());
        // onDisableRequested returns its warning text and also shows a toast.
        assertEquals("This is an optional message to warn the user about disabling.",
                receiver.onDisableRequested(context, new Intent()));
        assertEquals("Disable requested", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh settings screen, clicks the given control and returns the class that started,
     * or null.
     */
    private static String clickIn(int control) {
        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(control).performClick();
        return nextStarted(settings);
    }

    private static String chooseType(int button) {
        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.ll_PasswordType).performClick();
        // The type chooser is a dialog, so its buttons are found through the latest dialog rather
        // than through the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertTrue(settings.isFinishing());
        return nextStarted(settings);
    }
}
