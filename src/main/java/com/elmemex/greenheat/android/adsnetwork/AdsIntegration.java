/*
 * Contract that AndroidAdsShower drives: it calls initAdv and showVideoReward on the UI thread,
 * passing a caller whose callbacks it forwards to the render thread.
 */
package com.elmemex.greenheat.android.adsnetwork;

import com.elmemex.greenheat.ads.AdvCallerScreen;

/**
 * An Android ad network: a banner and a rewarded video. Calls go on the Android UI thread.
 */
public interface AdsIntegration {
    /**
     * Starts the network; the banner and the video are set up once it is ready.
     */
    boolean initAdv();

    void initBanner();

    void initVideo();

    void loadRewardedVideoAd();

    void showVideoReward(AdvCallerScreen advCallerScreen);
}
