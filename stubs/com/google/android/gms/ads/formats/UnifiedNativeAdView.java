// Stand-in for the Google Mobile Ads SDK view of this name: a FrameLayout that keeps the asset views
// and the ad handed to it. It tracks no clicks or impressions.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    /**
     * Only the icon view has a getter here, while the SDK view has one for each asset.
     */
    private View iconView, headlineView, bodyView, priceView, callToActionView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
    }
}
