package app.chats;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * Binds the discover tab's native ad once it has loaded.
 */
public class DiscoverAdListener implements com.facebook.ads.NativeAdListener {
    public final DiscoverFragment fragment;

    public DiscoverAdListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The fragment drops its ad when its view goes; a late load is then ignored.
        if (fragment.nativeAd == ad) {
            fragment.showNativeAd(fragment.nativeAd);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
