package yb;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Starts the configured ad network and places its ads. The ad SDKs here are stand-ins that serve
 * no ads, so a banner container stays hidden.
 */
public final class AdsManager {

    public static void initAds(Activity activity) {
    }

    public static void loadAds(Activity activity) {
    }

    public static void loadBanner(LinearLayout container, String placement) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
