package app.radio.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiko.LKR.radio.R;
import com.wortise.ads.natives.GoogleNativeAd;

/**
 * Shows a native ad loaded through Wortise in a podcast row's ad container. A failed load leaves
 * the row as it is.
 */
public final class AdLoadListener implements GoogleNativeAd.Listener {

    public final PodcastAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public AdLoadListener(PodcastAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onNativeLoaded(GoogleNativeAd ad, NativeAd nativeAd) {
        NativeAdView view = (NativeAdView) adapter.activity.getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
        PodcastAdapter.bindAdmobAd(nativeAd, view);
        AdClickListener.show(((PodcastViewHolder) holder).adContainer, view);
    }

    @Override
    public void onNativeFailedToLoad(GoogleNativeAd ad) {
    }
}
