// Stand-in for the AppLovin MAX SDK (no ad network is reached here): the view a loaded native ad comes in.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
