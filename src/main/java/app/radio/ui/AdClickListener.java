package app.radio.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * Puts a loaded AppLovin native ad into the row's ad container: kind 4 for a RadioViewHolder,
 * kind 2 for a PodcastViewHolder. A failed load leaves the row as it is.
 */
public final class AdClickListener extends MaxNativeAdListener {

    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public AdClickListener(RecyclerView.ViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
        show(kind == 4 ? ((RadioViewHolder) holder).adContainer : ((PodcastViewHolder) holder).adContainer, adView);
    }

    /**
     * Replaces whatever the container holds with the ad view and shows the container.
     */
    static void show(ViewGroup container, View adView) {
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
