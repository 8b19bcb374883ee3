/*
 * Bridges the game's ad requests to an ApplovinAds integration. setApplication must come first,
 * since initAdv and showVideoReward use the application and the integration it creates. Each
 * request is posted to the Android UI thread, and the screen passed to showVideoReward is wrapped
 * so that its callbacks are posted back to the render thread.
 */
package com.elmemex.greenheat.android.adsnetwork;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.elmemex.greenheat.ReleaseThings;
import com.elmemex.greenheat.ads.AbstractAdsShower;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.android.adsnetwork.applovin.ApplovinAds;

/**
 * The game's ads on Android. The game calls it on the render thread; the ad network is called on
 * the Android UI thread, and its answers reach the screen back on the render thread.
 */
public class AndroidAdsShower extends AbstractAdsShower {
    private AndroidApplication app;
    private AdsIntegration ads;

    /**
     * Takes the launcher, after the game's view is made (ApplovinAds logs through Gdx.app).
     */
    @Override
    public void setApplication(Object app) {
        // The cast fails with ClassCastException for anything but an AndroidApplication.
        this.app = (AndroidApplication) app;
        ads = new ApplovinAds(this.app, ReleaseThings.RELEASE_ENV);
    }

    @Override
    public void initAdv() {
        app.runOnUiThread(() -> ads.initAdv());
    }

    @Override
    public void showVideoReward(final AdvCallerScreen caller) {
        // Wrapped here, on the game's thread, so whatever thread the network answers on, the
        // screen's methods are run through postRunnable.
        final AdvCallerScreen onRenderThread = new RenderThreadCaller(caller);
        app.runOnUiThread(() -> ads.showVideoReward(onRenderThread));
    }

    /**
     * Hands each answer to the screen on the render thread, where the screen's stage lives.
     */
    private class RenderThreadCaller implements AdvCallerScreen {
        private final AdvCallerScreen screen;

        RenderThreadCaller(AdvCallerScreen screen) {
            this.screen = screen;
        }

        @Override
        public boolean isUserWaitingForAdv() {
            // Answered directly, not posted, since it must return a value at once;
            // AbstractLevelScreen keeps this flag in an AtomicBoolean, so a read from another
            // thread sees the latest value.
            return screen.isUserWaitingForAdv();
        }

        @Override
        public void showLoadingMsg() {
            app.postRunnable(screen::showLoadingMsg);
        }

        @Override
        public void onRewarded() {
            app.postRunnable(screen::onRewarded);
        }

        @Override
        public void androidOnRewardedVideoAdLoaded(boolean loaded) {
            // The flag is captured by value, so the posted call sees the answer as the network
            // reported it.
            app.postRunnable(() -> screen.androidOnRewardedVideoAdLoaded(loaded));
        }

        @Override
        public void androidOnRewardedVideoAdClosed() {
            app.postRunnable(screen::androidOnRewardedVideoAdClosed);
        }

        @Override
        public void iosRewardBasedVideoAdDidOpen() {
            app.postRunnable(screen::iosRewardBasedVideoAdDidOpen);
        }

        @Override
        public void iosRewardBasedVideoAdDidClose(boolean rewardSuccess) {
            app.postRunnable(() -> screen.iosRewardBasedVideoAdDidClose(rewardSuccess));
        }

        @Override
        public void onRewardedVideoAdFailedToLoad() {
            app.postRunnable(screen::onRewardedVideoAdFailedToLoad);
        }
    }
}
