package com.talmelin.myphotoapplock2017.Others.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    private static final String TAG = "Utils";

    // IDFU.data key (SharedPreference.LoadPref/SavePref) of the pattern node shape, 0 to 4 like
    // pattern_pos: circle, heart, round, diamond, hexagon.
    public static String patternShapeKey = "pattern_shape";

    /**
     * Encodes the image as PNG in base64, so it can be kept as a preference string. Null gives "".
     */
    public static String encodeTobase64(Bitmap image) {
        if (image == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reverses encodeTobase64. Gives null for an empty or unreadable string.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null || input.length() == 0)
            return null;
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Scales the image so that its larger side is maxSize, keeping the aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null)
            return null;
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * The largest square in the middle of the image; null for null.
     */
    public static Bitmap getCroppedBitmapSquare(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
    }

    /**
     * Writes the image as PNG into the app's private "imageDir" folder under the given name and
     * returns that folder's absolute path (the caller appends "/" + name).
     */
    public static String saveToInternalStorage(Bitmap bitmapImage, String name, Context context) {
        File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
        File file = new File(directory, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e(TAG, "saveToInternalStorage: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveToInternalStorage: " + e.getMessage());
                }
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Reads back an image saved by saveToInternalStorage; null when the file is gone.
     */
    public static Bitmap loadImageFromStorage(String path) {
        if (path == null || path.length() == 0)
            return null;
        File file = new File(path);
        if (!file.isFile())
            return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
