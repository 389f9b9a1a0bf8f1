// Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper): no crop screen; the picked image is used as it is.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Starts an image pick and reads its result. */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /** Returns a new builder. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Returns the result held in data: its Uri and no error; null for null data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData(), null);
    }

    /** Builds the image pick; the crop options are kept but unused. */
    public static class ActivityBuilder {
        private CropImageView.Guidelines guidelines;
        private boolean fixAspectRatio;
        private CropImageView.CropShape cropShape;

        public ActivityBuilder setGuidelines(CropImageView.Guidelines g) {
            guidelines = g;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            fixAspectRatio = fix;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape s) {
            cropShape = s;
            return this;
        }

        /** Returns an intent asking the system for an image. */
        public Intent getIntent(Context context) {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }

        /** Starts the image pick for a result with request code 203. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The result of an image pick. */
    public static class ActivityResult extends CropImageView.CropResult {
        public ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
