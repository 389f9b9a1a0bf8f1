// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** An empty banner ad view. */
public class AdView extends LinearLayout {
    /** Makes a banner for the given placement. */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Does nothing: ads are not served. */
    public void loadAd() {
    }

    /** Does nothing. */
    public void destroy() {
    }
}
