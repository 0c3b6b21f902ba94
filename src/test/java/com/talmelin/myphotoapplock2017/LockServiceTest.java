/*
 * Robolectric tests of CheckAppServices. setUp locks one package and stores the pattern "1235",
 * and inFront makes an app appear in front through fake usage stats. The service's own timer then
 * shows the lock dialog, and await waits for it in real time. The tests draw patterns or type
 * passcodes into the dialog and check toasts, vibration, sound, dialog state and started intents.
 * They also check the broadcasts and alarms that start the service.
 */
package com.talmelin.myphotoapplock2017;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.talmelin.myphotoapplock2017.Activities.RecoverPassActivity;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.Others.services.CheckAppServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowVibrator;

import java.util.function.BooleanSupplier;

import static com.talmelin.myphotoapplock2017.TestSupport.draw;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * Job 5: the service that covers a locked app with the unlock dialog, and what starts it (the
 * home screen's start is in HomeTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String LOCKED = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the service and stop its timer before the next test.
     */
    private ServiceController<CheckAppServices> service;

    @Before
    public void setUp() {
        TestSupport.allowSound();
        // The service keeps the front and previous apps in static fields that outlive a test, so
        // blanking them makes the first check of each test see a change.
        CheckAppServices.currentApp = "";
        CheckAppServices.previousApp = "";
        SharedPreference.dataPreferences = null; // static: would still hold the previous test's prefs
        new SharedPreference().addLocked(app, LOCKED);
        // "1235" means nodes 1, 2, 3 and 5 in the pad's numbering.
        prefs().edit().putString("password", "1235").commit();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** Makes pkg the last used app (its icon keeps the service's icon lookup quiet). */
    private void inFront(String pkg, long lastUsed) {
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
        // A later call with a larger lastUsed makes that package the most recent one, for example
        // another app at 2 after the locked one at 1.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setLastTimeUsed(lastUsed).build());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time, 4 s at most) for the service's timer, running what it posts. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 40 rounds of 100 ms give the 4 s limit, and each round idles the main looper so work the
        // timer posts can run.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Checks once more after the loop, so a condition met in the last round passes and a real
        // timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private Dialog lockShows() throws InterruptedException {
        inFront(LOCKED, 1);
        service = Robolectric.buildService(CheckAppServices.class).create();
        // The dialog is shown from the service's timer, so it may not exist yet when create
        // returns.
        await(() -> latest() != null && latest().isShowing());
        return latest();
    }

    private static Lock9ViewY lockView(Dialog dialog) {
        return dialog.findViewById(R.id.lock_9_view);
    }

    private long vibrated() {
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void lockedAppIsCoveredByPatternDialogThatRightPatternCloses() throws Exception {
        Dialog dialog = lockShows();

        // Differs from the stored "1235" only in the last node.
        draw(lockView(dialog), "1236");
        assertEquals("Wrong Pattern Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(600, vibrated());

        // Clears the recorded time, so the next check sees only the vibration from the unlock.
        ShadowVibrator.reset();
        draw(lockView(dialog), "1235");
        assertFalse(dialog.isShowing());
        // Reads the private mediaPlayer field by reflection; a playing player means the unlock
        // sound ran.
        assertTrue(((MediaPlayer) getField(service.get(), "mediaPlayer")).isPlaying());
        assertEquals(600, vibrated());
    }

    @Test
    public void unlockIsSilentWhenSoundAndVibrationAreOff() throws Exception {
        prefs().edit().putBoolean("sound_enabled", false).putBoolean("vibrate_enabled", false).commit();
        draw(lockView(lockShows()), "1235");
        // With sound off the player is never created, so the field stays null; with vibration off
        // the recorded time stays 0.
        assertNull(getField(service.get(), "mediaPlayer"));
        assertEquals(0, vibrated());
    }

    @Test
    public void patternDialogShowsStoredPhotosInStoredShape() throws Exception {
        SharedPreference idfu = new SharedPreference();
        // saveToInternalStorage returns the folder, so "/2img_" is appended to reach the file. The
        // 30x20 size shows that NodeSrc keeps the photo uncut, since cutting happens only when a
        // node is drawn.
        String dir = Utils.saveToInternalStorage(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "2img_", app);
        idfu.SavePrefString("img2", dir + "/2img_", app);
        // "3" is the diamond in the pad's shape order, and the private type field confirms that
        // setType received it.
        idfu.SavePref(Utils.patternShapeKey, "3", app);

        Lock9ViewY lock = lockView(lockShows());
        Bitmap node2 = ((Lock9ViewY.NodeView) lock.getChildAt(1)).NodeSrc;
        assertEquals(30, node2.getWidth());
        assertEquals(20, node2.getHeight());
        assertEquals(3, (int) getField(lock, "type"));
    }

    @Test
    public void passcodeDialogClearsWrongEntryAndClosesOnRightOne() throws Exception {
        // Replaces setUp's pattern setup with a four-digit passcode.
        prefs().edit().putString("password_type", "passcode").putString("password", "1234").commit();
        Dialog dialog = lockShows();

        TestSupport.type(dialog.getWindow().getDecorView(), "1111");
        assertTrue(dialog.isShowing());
        // After four wrong digits the first entry dot is cleared, which shows the typed entry was
        // reset.
        assertNull(((ImageView) dialog.findViewById(R.id.first_select)).getDrawable());
        assertEquals(600, vibrated());

        TestSupport.type(dialog.getWindow().getDecorView(), "1234");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themedKeypadShowsStoredKeyImagesResized() throws Exception {
        prefs().edit().putString("password_type", "passcode").putInt("theme_pos", 2)
                .putString("b1", Utils.encodeTobase64(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888))).commit();
        // A 40x20 key image is expected back at 200x100: the larger side becomes 200 and the 2:1
        // ratio is kept.
        Bitmap shown = ((BitmapDrawable) ((ImageView) lockShows().findViewById(R.id.btn_one)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
    }

    @Test
    public void backGoesHomeAndForgotOpensRecovery() throws Exception {
        Dialog dialog = lockShows();
        // Back starts the home screen but leaves the dialog up, so the locked app stays covered.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.forgetPassword).performClick();
        assertEquals(RecoverPassActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogWhenLockingIsOff() throws Exception {
        prefs().edit().putBoolean("lock_enabled", false).commit();
        inFront(LOCKED, 1);
        service = Robolectric.buildService(CheckAppServices.class).create();
        // With locking off no dialog ever appears, so the test waits on previousApp instead.
        await(() -> LOCKED.equals(CheckAppServices.previousApp)); // set once the locked app was handled
        assertNull(latest());
    }

    @Test
    public void dialogGoesWithAnotherAppAndReturnsWithLockedApp() throws Exception {
        Dialog first = lockShows();
        inFront("com.example.other", 2);
        // Another app in front must take the dialog away, and the locked app coming back must
        // raise a new dialog.
        await(() -> !first.isShowing());
        inFront(LOCKED, 3);
        await(() -> latest() != first && latest().isShowing());
    }

    @Test
    public void switchingToAnotherLockedAppLeavesOnlyItsDialog() throws Exception {
        new SharedPreference().addLocked(app, "com.example.notes");
        Dialog first = lockShows();
        inFront("com.example.notes", 2);
        await(() -> latest() != first && latest().isShowing());
        assertFalse("the first lock stays on screen", first.isShowing());
    }

    @Test
    public void unlockedAppIsNotAskedAgainWhileInFront() throws Exception {
        Dialog dialog = lockShows();
        draw(lockView(dialog), "1235");
        // Sleeps past at least one timer round; the latest dialog still being the same one shows
        // no new lock was raised.
        Thread.sleep(1500);
        idle();
        assertSame(dialog, latest());
    }

    @Test
    public void bootSixHourAlarmAndConnectivityStartService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertStarted();
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The repeat interval is six hours: 6 * 60 * 60 * 1000 = 21,600,000 ms.
        assertEquals(6 * 60 * 60 * 1000L, alarm.interval);
        // Firing the alarm's PendingIntent must start the service again.
        alarm.operation.send();
        idle();
        assertStarted();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertStarted();
    }

    @Test
    public void removedTaskSetsAlarmThatRestartsService() throws Exception {
        service = Robolectric.buildService(CheckAppServices.class).create();
        service.get().onTaskRemoved(new Intent());
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The Robolectric clock does not advance between these calls, so the trigger time is
        // exactly one second after the current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.triggerAtTime);
        alarm.operation.send();
        assertStarted();
    }

    private void assertStarted() {
        // getNextStartedService consumes each start it returns, so consecutive calls each check a
        // separate start.
        assertEquals(CheckAppServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
