// Plain stand-in for the Android Image Cropper's CropImageView, which no registry serves here.
// Only the two option enums that CropImage.ActivityBuilder takes are kept.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
