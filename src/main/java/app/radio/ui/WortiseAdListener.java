package app.radio.ui;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiko.LKR.radio.R;
import com.wortise.ads.natives.GoogleNativeAd;

/**
 * Shows a native ad loaded through Wortise in a radio row's ad container. A failed load leaves
 * the row as it is.
 */
public final class WortiseAdListener implements GoogleNativeAd.Listener {

    public final RadioListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public WortiseAdListener(RadioListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onNativeLoaded(GoogleNativeAd ad, NativeAd nativeAd) {
        NativeAdView view = (NativeAdView) LayoutInflater.from(adapter.context).inflate(R.layout.layout_native_ad_admob, null);
        RadioListAdapter.populateAdmobAd(nativeAd, view);
        AdClickListener.show(((RadioViewHolder) holder).adContainer, view);
    }

    @Override
    public void onNativeFailedToLoad(GoogleNativeAd ad) {
    }
}
