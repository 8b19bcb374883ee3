/*
 * Abstract base for AdsShower implementations; it adds no members of its own.
 */
package com.elmemex.greenheat.ads;

public abstract class AbstractAdsShower implements AdsShower {
}
