// Stand-in for the Wortise SDK (no ad network is reached here): only the members this app calls.
package com.wortise.ads.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class GoogleNativeAd {
    public interface Listener {
        void onNativeLoaded(GoogleNativeAd ad, NativeAd nativeAd);

        void onNativeFailedToLoad(GoogleNativeAd ad);
    }

    private final Listener listener;

    public GoogleNativeAd(Context context, String adUnitId, Listener listener) {
        this.listener = listener;
    }

    /** Reports a failed load to the listener, on the main thread. */
    public void load() {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onNativeFailedToLoad(this));
    }
}
