// Stand-in for the Google Mobile Ads SDK (no ad network is reached here): only the members this app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a native ad and the views its assets are shown in. */
public class NativeAdView extends FrameLayout {
    private final View[] assets = new View[8];
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { assets[0] = v; }
    public View getHeadlineView() { return assets[0]; }
    public void setBodyView(View v) { assets[1] = v; }
    public View getBodyView() { return assets[1]; }
    public void setCallToActionView(View v) { assets[2] = v; }
    public View getCallToActionView() { return assets[2]; }
    public void setIconView(View v) { assets[3] = v; }
    public View getIconView() { return assets[3]; }
    public void setPriceView(View v) { assets[4] = v; }
    public View getPriceView() { return assets[4]; }
    public void setStarRatingView(View v) { assets[5] = v; }
    public View getStarRatingView() { return assets[5]; }
    public void setStoreView(View v) { assets[6] = v; }
    public View getStoreView() { return assets[6]; }
    public void setAdvertiserView(View v) { assets[7] = v; }
    public View getAdvertiserView() { return assets[7]; }

    public void setMediaView(MediaView v) { mediaView = v; }
    public MediaView getMediaView() { return mediaView; }

    /**
     * Only stores the ad here; the Google Mobile Ads SDK's setNativeAd also registers it with this
     * view, so impressions and clicks on the asset views are tracked.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
    public NativeAd getNativeAd() { return nativeAd; }
}
