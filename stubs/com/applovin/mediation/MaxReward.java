// Stand-in for the AppLovin MAX reward handed to onUserRewarded; nothing is read from it.
package com.applovin.mediation;

/**
 * Empty here, while the SDK's MaxReward carries a label and an amount.
 */
public interface MaxReward {
}
