/*
 * Contract for the ad provider: start the ad network, show reward videos and take the platform
 * application object.
 */
package com.elmemex.greenheat.ads;

public interface AdsShower {
    void initAdv();

    void showVideoReward(AdvCallerScreen caller);

    void setApplication(Object app);
}
