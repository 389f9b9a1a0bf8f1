package app.chats;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

/**
 * Binds the chats tab's banner ad once it has loaded.
 */
public class AdLoadListener implements com.facebook.ads.NativeAdListener {
    public final ChatsFragment fragment;

    public AdLoadListener(ChatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The fragment drops its ad when its view goes; a late load is then ignored.
        if (fragment.bannerAd == ad) {
            fragment.bindBannerAd(fragment.bannerAd);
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
