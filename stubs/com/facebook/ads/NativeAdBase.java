// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A native ad with no content; loading reports it loaded on the main looper. */
public abstract class NativeAdBase implements Ad {
    private boolean destroyed;

    /** Makes an ad for the given placement. */
    public NativeAdBase(Context context, String placementId) {
    }

    /** Returns a builder for the load settings. */
    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder() {
            private NativeAdListener listener;

            @Override
            public NativeAdLoadConfigBuilder withAdListener(NativeAdListener l) {
                listener = l;
                return this;
            }

            @Override
            public NativeLoadAdConfig build() {
                NativeAdListener l = listener;
                return () -> l;
            }
        };
    }

    /** Posts onAdLoaded(this) to the listener on the main looper, unless destroyed. */
    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config == null ? null : config.listener();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Destroys the ad; a pending load is not reported. */
    public void destroy() {
        destroyed = true;
    }

    /** Does nothing. */
    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    /** Builds load settings. */
    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener l);

        NativeLoadAdConfig build();
    }

    /** Load settings. */
    public interface NativeLoadAdConfig {
        /** The listener to tell, or null. */
        NativeAdListener listener();
    }
}
