// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

/** The size of a banner ad. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
