// Stand-in for the AppLovin MAX ad handed to listeners; nothing is read from it.
package com.applovin.mediation;

/**
 * Empty here, while the SDK's MaxAd reports its ad unit and network.
 */
public interface MaxAd {
}
