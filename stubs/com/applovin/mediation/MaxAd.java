// Stand-in for the AppLovin MAX SDK (no ad network is reached here): the type of a loaded ad (the stand-in loads none).
package com.applovin.mediation;

public interface MaxAd {
}
