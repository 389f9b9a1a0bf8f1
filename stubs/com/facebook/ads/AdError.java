// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

/** An error from loading an ad. */
public class AdError {
    private final String errorMessage;

    /** Makes an error with the given message. */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Returns the message. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
