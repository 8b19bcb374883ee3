/*
 * Callbacks a screen implements to follow a reward video: its waiting state, loading message and
 * reward, plus platform-specific load, open, close and failure events.
 */
package com.elmemex.greenheat.ads;

public interface AdvCallerScreen {
    boolean isUserWaitingForAdv();
    void showLoadingMsg();
    void onRewarded();

    void androidOnRewardedVideoAdLoaded(boolean loaded);
    void androidOnRewardedVideoAdClosed();

    void iosRewardBasedVideoAdDidOpen();
    void iosRewardBasedVideoAdDidClose(boolean rewardSuccess);

    void onRewardedVideoAdFailedToLoad();
}
