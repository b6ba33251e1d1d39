// Stand-in for the Google Mobile Ads SDK class of this name. There is no ad network here, so
// loadAds hands the listener one plain test ad, with no icon, for each ad asked for.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * This hands over every ad at once, unlike the SDK, which loads them later.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        for (int i = 0; i < maxNumberOfAds; i++) {
            listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                public String getHeadline() { return "Test ad"; }
                public String getBody() { return "A test ad, not a real one"; }
                public String getPrice() { return "Test price"; }
                public String getCallToAction() { return "Test ad button"; }
                public NativeAd.Image getIcon() { return null; }
            });
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
