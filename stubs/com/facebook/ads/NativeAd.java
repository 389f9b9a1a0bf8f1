// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

/** A native ad. */
public class NativeAd extends NativeAdBase {
    /** Makes an ad for the given placement. */
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Does nothing: the ad has no content to show. */
    public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView,
            List<View> clickableViews) {
    }
}
