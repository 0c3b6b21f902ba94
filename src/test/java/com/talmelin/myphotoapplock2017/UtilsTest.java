/*
 * Checks the Utils image helpers on their own. Base64 encoding must keep size and pixels, and
 * getResizedBitmap must scale the longer side to the given maximum while keeping the aspect ratio.
 * getCroppedBitmapSquare must keep the centred square, and loadImageFromStorage must read what
 * saveToInternalStorage wrote until the file is deleted.
 */
package com.talmelin.myphotoapplock2017;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talmelin.myphotoapplock2017.Others.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The image rules that the keypad and pattern themes rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void base64KeepsTheImage() {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Round-trips the image through its string form, the form in which the keypad theme keeps
        // images in preferences.
        Bitmap back = Utils.decodeBase64(Utils.encodeTobase64(image));
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        assertEquals(Color.RED, back.getPixel(5, 5));
    }

    @Test
    public void resizeScalesTheLargerSideAndCropKeepsTheCentredSquare() {
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        // For 400 x 100 with a maximum of 200, the ratio of 4 gives width 200 and height 200 / 4 =
        // 50.
        Bitmap resized = Utils.getResizedBitmap(wide, 200);
        assertEquals(200, resized.getWidth());
        assertEquals(50, resized.getHeight());
        Bitmap tall = Utils.getResizedBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 200);
        assertEquals(50, tall.getWidth());
        assertEquals(200, tall.getHeight());

        wide.eraseColor(Color.BLUE);
        // Only pixel (150, 0) is green. The centred 100 x 100 square of a 400-wide image starts at
        // x = (400 - 100) / 2 = 150, so that pixel must land at (0, 0).
        wide.setPixel(150, 0, Color.GREEN);
        Bitmap square = Utils.getCroppedBitmapSquare(wide);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        // Null input yields null rather than throwing.
        assertNull(Utils.getCroppedBitmapSquare(null));
    }

    @Test
    public void savedImageIsReadBackUntilItsFileIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // saveToInternalStorage returns a directory, so the file name 3img_ is appended to reach
        // the file it wrote.
        String path = Utils.saveToInternalStorage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "3img_", context) + "/3img_";
        assertEquals(8, Utils.loadImageFromStorage(path).getWidth());
        assertTrue(new File(path).delete());
        // Once the file is deleted, the loader returns null.
        assertNull(Utils.loadImageFromStorage(path));
    }
}
