// Plain stand-in for the Android Image Cropper's CropImage, which no registry serves here.
// start() opens the system image picker instead of a crop screen; the app squares the picked
// image itself (Utils.getCroppedBitmapSquare).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder();
    }

    /**
     * The picked image, from the result of the activity started by ActivityBuilder.start; null
     * when there is no result data.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null)
            return null;
        return new ActivityResult(data.getData());
    }

    /**
     * Takes the crop settings that the app gives, but the system picker that start() opens
     * ignores them, as it does the source uri.
     */
    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public ActivityBuilder setBorderCornerThickness(float borderCornerThickness) {
            return this;
        }

        public ActivityBuilder setBorderLineColor(int borderLineColor) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        private ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
