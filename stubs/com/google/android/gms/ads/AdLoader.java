// Stand-in for the Google Mobile Ads SDK (no ad network is reached here): the app only declares fields of this type.
package com.google.android.gms.ads;

public final class AdLoader {
    private AdLoader() {
    }
}
