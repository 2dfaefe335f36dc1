// Stand-in for the Start.io SDK (no ad network is reached here): the members this app reads from a native ad.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;

public interface NativeAdDetails {
    Bitmap getImageBitmap();

    String getTitle();

    String getDescription();

    boolean isApp();
}
