package yb;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Starts the configured ad network and places its banners. The ad SDKs here are stand-ins: none
 * needs a start-up call, none offers a banner or an interstitial, so these calls show nothing.
 */
public final class AdsManager {

    /**
     * Would start the SDK of AppConfig.adNetwork; the stand-ins have nothing to start.
     */
    public static void initAds(Activity activity) {
    }

    /**
     * Would preload the interstitial; the stand-ins serve none.
     */
    public static void loadAds(Activity activity) {
    }

    /**
     * No banner comes, so the container is emptied and hidden.
     */
    public static void loadBanner(LinearLayout container, String placement) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
