// Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper): no crop screen; the picked image is used as it is.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/** Holds the cropper's option and result types. */
public final class CropImageView {
    private CropImageView() {
    }

    /** Shape of the crop window. */
    public enum CropShape { RECTANGLE, OVAL }

    /** When to show guidelines. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** The outcome of a crop. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The image, or null. */
        public Uri getUri() {
            return uri;
        }

        /** The error, or null. */
        public Exception getError() {
            return error;
        }
    }
}
