/*
 * Drives the keypad theme screen (ThemeLock) and the pattern theme screen (PatternThemeActivity)
 * under Robolectric. Each test checks what a picked layout, shape or image leaves in preferences,
 * on disk and on the views. Images come from a gallery that picked() simulates by registering a
 * PNG under a content uri. answerPicker() returns that uri as the picker result, and the
 * ReadingMediaStore shadow decodes it when MediaStore.Images.Media.getBitmap is called. Tests read
 * state through prefs(); setUp clears the cached preferences and tearDown hands Glide cleanup to
 * TestSupport.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.talmelin.myphotoapplock2017.Activities.PatternActivity;
import com.talmelin.myphotoapplock2017.Activities.PatternThemeActivity;
import com.talmelin.myphotoapplock2017.Activities.ThemeLock;
import com.talmelin.myphotoapplock2017.Others.Adapter.Adapter_ThemePattern;
import com.talmelin.myphotoapplock2017.Others.Utils.Lock9ViewY;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static com.talmelin.myphotoapplock2017.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 (passcode keypad theme) and 10 (pattern node shape and photos).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeTest.ReadingMediaStore.class)
public class ThemeTest {

    /** Robolectric's getBitmap never opens the uri; this one reads it, as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Runs before each test, so no test reads preferences that an earlier test wrote.
     */
    @Before
    public void setUp() {
        SharedPreference.dataPreferences = null; // static: would still hold the previous test's prefs
    }

    @After
    public void tearDown() throws Exception {
        // Glide cleanup after each test is left to TestSupport.tearDownGlide.
        TestSupport.tearDownGlide();
    }

    /** Opens the picker dialog from "change shape" and taps its item at position. */
    private static void pickInDialog(Activity activity, int position) {
        activity.findViewById(R.id.txtChangeShape).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog's list lay out, so
        // findViewHolderForAdapterPosition can find a holder for position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.rv_number_shape);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_Theme).performClick();
        // Tapping a shape must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Answers the image picker that activity opened with uri. */
    private static void answerPicker(Activity activity, Uri uri) {
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(203, picker.requestCode);
        // Sends RESULT_OK with the uri as the intent data, which is where
        // CropImage.getActivityResult reads it from.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Answers the image picker that activity opened with a w x h image. */
    private static void answerPicker(Activity activity, int w, int h) {
        answerPicker(activity, picked(activity, w, h));
    }

    /** A w x h image that the gallery serves. */
    private static Uri picked(Activity activity, int w, int h) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/" + w + "x" + h);
        // The content resolver shadow serves these bytes when the uri is opened, and
        // ReadingMediaStore.getBitmap decodes them.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /**
     * Reads back an image that the keypad screen keeps in preferences as a base64 string under
     * key, such as b3 for key three.
     */
    private static Bitmap stored(String key) {
        return Utils.decodeBase64(prefs().getString(key, null));
    }

    /**
     * Builds and sets up a fresh PatternActivity, so its lock view is created from whatever theme
     * preferences the test left.
     */
    private static Lock9ViewY patternLock() {
        return Robolectric.buildActivity(PatternActivity.class).setup().get().findViewById(R.id.lock_9_view);
    }

    /**
     * Nodes are the lock's children in order, so node 1 is child 0; NodeSrc is the bitmap that
     * node holds.
     */
    private static Bitmap node(Lock9ViewY lock, int number) {
        return ((Lock9ViewY.NodeView) lock.getChildAt(number - 1)).NodeSrc;
    }

    @Test
    public void pickedKeypadLayoutIsStoredAndScreenRelaunches() {
        ThemeLock activity = Robolectric.buildActivity(ThemeLock.class).setup().get();
        // Tapping position 2 in the dialog's list must store theme_pos 2.
        pickInDialog(activity, 2);
        assertEquals(2, prefs().getInt("theme_pos", -1));
        // Picking relaunches ThemeLock and finishes the current instance.
        assertEquals(ThemeLock.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedImageGoesOnTheTappedKey() {
        ThemeLock activity = Robolectric.buildActivity(ThemeLock.class).setup().get();
        activity.findViewById(R.id.btnthree).performClick();
        // A 60 x 30 image is picked for key three.
        answerPicker(activity, 60, 30);

        assertEquals(400, stored("b3").getWidth()); // squared to 30 x 30, then sized up to 400
        assertEquals(400, stored("b3").getHeight());
        ImageView key = activity.findViewById(R.id.btnthree);
        assertEquals(400, ((BitmapDrawable) key.getDrawable()).getBitmap().getWidth());
        // Only the tapped key gets an entry; key one stays unset.
        assertFalse(prefs().contains("b1"));
        assertTrue(prefs().getBoolean("isPasscodeThemeSet", false));

        // A fresh ThemeLock must load b3 from preferences back onto key three.
        key = Robolectric.buildActivity(ThemeLock.class).setup().get().findViewById(R.id.btnthree);
        assertEquals("reopened without the image", 400, ((BitmapDrawable) key.getDrawable()).getBitmap().getWidth());
    }

    /** A ThemeLock whose key 1 already got a picked image. */
    private static ThemeLock afterOnePick() {
        // Leaves b1 stored, so later tests can tell whether that earlier image ends up on another
        // key.
        ThemeLock activity = Robolectric.buildActivity(ThemeLock.class).setup().get();
        activity.findViewById(R.id.btn_one).performClick();
        answerPicker(activity, 20, 20);
        return activity;
    }

    @Test
    public void pickReachesTheTappedKeyAfterTheScreenIsRecreated() {
        ActivityController<ThemeLock> controller = Robolectric.buildActivity(ThemeLock.class).setup();
        controller.get().findViewById(R.id.btnseven).performClick();
        // recreate() builds a new activity instance, so the tapped key has to survive recreation
        // for the result to reach key seven.
        controller.recreate();
        // onActivityResult is called by reflection on the new instance with request code 203,
        // RESULT_OK and a 20 x 20 image, as the picker would answer.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult", ClassParameter.from(int.class, 203),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(picked(controller.get(), 20, 20))));
        assertTrue(prefs().contains("b7"));
    }

    @Test
    public void cancelledPickChangesNoKey() {
        ThemeLock activity = afterOnePick();
        activity.findViewById(R.id.btnfive).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result carries null data, and CropImage.getActivityResult returns null for
        // null data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("b5"));
    }

    @Test
    public void unreadablePickDoesNotPutThePreviousImageOnTheKey() {
        ThemeLock activity = afterOnePick();
        activity.findViewById(R.id.btntwo).performClick();
        // The file uri names a file that was never written, so no image can be read from it.
        answerPicker(activity, Uri.fromFile(new File(activity.getFilesDir(), "gone.png")));
        // b2 must stay absent rather than take key one's image from afterOnePick.
        assertFalse("key 2 got the earlier image", prefs().contains("b2"));
    }

    @Test
    public void resetRelaunchesKeypadTheme() {
        ThemeLock activity = Robolectric.buildActivity(ThemeLock.class).setup().get();
        // Reset relaunches the keypad screen the same way a picked layout does.
        activity.findViewById(R.id.btnReset).performClick();
        assertEquals(ThemeLock.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedNodeShapeIsStoredForThePatternLocks() {
        PatternThemeActivity activity = Robolectric.buildActivity(PatternThemeActivity.class).setup().get();
        pickInDialog(activity, 3);
        assertEquals(3, prefs().getInt("pattern_pos", -1));
        assertEquals(PatternThemeActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // type is a private field of the lock view. It is read by reflection from a freshly built
        // PatternActivity to show that the stored shape reaches the lock.
        assertEquals(3, (int) ReflectionHelpers.getField(patternLock(), "type"));
    }

    @Test
    public void pickedNodePhotoIsSavedAndShownOnThePatternLock() {
        PatternThemeActivity activity = Robolectric.buildActivity(PatternThemeActivity.class).setup().get();
        activity.findViewById(R.id.img4).performClick();
        answerPicker(activity, 60, 30);

        // A node photo is kept as a file whose path is stored under img4, not as a base64 string
        // like the keypad keys.
        assertTrue(new File(new SharedPreference().LoadPrefString("img4", activity)).isFile());
        Bitmap shown = node(patternLock(), 4);
        // The 60 x 30 image squared gives 30 x 30; unlike keypad keys, it is not scaled up to 400.
        assertEquals(30, shown.getWidth()); // squared
        assertEquals(30, shown.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // compares pixels
    public void savedNodePhotoIsShownWhenTheScreenOpensAgain() {
        PatternThemeActivity activity = Robolectric.buildActivity(PatternThemeActivity.class).setup().get();
        activity.findViewById(R.id.img4).performClick();
        answerPicker(activity, 60, 30);
        Bitmap shown = tile(activity, R.id.img4);

        PatternThemeActivity again = Robolectric.buildActivity(PatternThemeActivity.class).setup().get();
        // A new screen must show the same pixels on tile 4 as right after the pick.
        assertTrue("the bundled image is shown", shown.sameAs(tile(again, R.id.img4)));
        // Tile 3 keeps a different image, so the check above cannot pass merely because every tile
        // looks the same.
        assertFalse(shown.sameAs(tile(again, R.id.img3)));
    }

    /**
     * The view must hold a BitmapDrawable, or the cast throws ClassCastException.
     */
    private static Bitmap tile(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void onlyTheStoredShapeIsMarkedWhenAHolderIsReused() throws Exception {
        // commit() writes synchronously, so the adapter sees pattern_pos 1 when it binds.
        prefs().edit().putInt("pattern_pos", 1).commit();
        Adapter_ThemePattern adapter = new Adapter_ThemePattern(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(R.mipmap.pattern_1, R.mipmap.pattern_2, R.mipmap.pattern_3)), null);
        Adapter_ThemePattern.MyHolder holder = adapter.onCreateViewHolder(null, 0);
        ImageView mark = holder.itemView.findViewById(R.id.img_ThemeSelector);
        adapter.onBindViewHolder(holder, 1);
        // The mark may appear only later, so this polls up to 40 times, 50 ms apart (about 2
        // seconds), idling the main looper until a drawable is set.
        for (int i = 0; i < 40 && mark.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(mark.getDrawable());

        // Rebinding the same holder to position 2, which is not the stored shape, must clear the
        // mark left from position 1.
        adapter.onBindViewHolder(holder, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("position 2 is marked too", mark.getDrawable());
    }

    @Test
    public void resetDeletesNodePhotosAndTheLockFallsBackToBundledImages() {
        PatternThemeActivity activity = Robolectric.buildActivity(PatternThemeActivity.class).setup().get();
        activity.findViewById(R.id.img4).performClick();
        answerPicker(activity, 60, 30);
        File photo = new File(new SharedPreference().LoadPrefString("img4", activity));

        activity.findViewById(R.id.btnReset).performClick();
        // Reset deletes the saved photo file.
        assertFalse(photo.exists());
        assertEquals(PatternThemeActivity.class.getName(), nextStarted(activity));
        Lock9ViewY lock = patternLock();
        // With the photo gone, node 4 shows a bundled image again, so its width matches untouched
        // node 3 rather than the picked photo's.
        assertEquals(node(lock, 3).getWidth(), node(lock, 4).getWidth());
    }
}
