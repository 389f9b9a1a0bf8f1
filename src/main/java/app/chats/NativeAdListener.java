package app.chats;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * Binds my profile's native banner ad once it has loaded.
 */
public class NativeAdListener implements com.facebook.ads.NativeAdListener {
    public final MyProfileFragment fragment;

    public NativeAdListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The fragment drops its ad when its view goes; a late load is then ignored.
        if (fragment.bannerAd == ad) {
            fragment.populateNativeAd(fragment.bannerAd);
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
