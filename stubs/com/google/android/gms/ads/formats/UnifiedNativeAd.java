// Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves: only the
// members that this app calls. Ads come from the stand-in AdLoader.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getPrice();

    public abstract String getCallToAction();

    /** Null when the ad has no icon. */
    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
