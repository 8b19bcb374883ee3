/*
 * Connects the game to AppLovin MAX ads. initAdv starts the SDK, and once it reports ready it adds
 * a banner at the top of the launcher layout and sets up a rewarded ad that starts loading
 * straight away. showVideoReward remembers the calling screen and either shows a ready ad or shows
 * a loading message and asks for another load. The rewarded listener passes rewards and failures
 * to the latest caller screen and starts a new load after an ad is hidden or fails. initVideo must
 * run before loadRewardedVideoAd or showVideoReward, because it creates rewardedAd.
 */
package com.elmemex.greenheat.android.adsnetwork.applovin;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.android.AndroidLauncher;
import com.elmemex.greenheat.android.adsnetwork.AdsIntegration;

public class ApplovinAds implements AdsIntegration {
    private final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private final String VIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private AndroidApplication app;
    private MaxRewardedAd rewardedAd;
    /**
     * Set on every show request and cleared once the ad displays or on the first failure report, so
     * each request gets onRewardedVideoAdFailedToLoad at most once, even though failures keep
     * retrying the load, and none after its ad was shown.
     */
    private volatile boolean showVideo = true;
    /**
     * Screen from the latest showVideoReward call that receives rewards and failure reports;
     * nothing here clears it, so it keeps getting callbacks after its ad ends.
     */
    private volatile AdvCallerScreen advCallerScreen;
    /**
     * True from a load request until any rewarded-ad callback arrives or showVideoReward finds the
     * ad ready; while it is true, loadRewardedVideoAd issues no new request.
     */
    private volatile boolean loadingInProgress = false;

    /**
     * Only keeps the activity; no ad objects exist until initAdv's SDK callback runs.
     */
    public ApplovinAds(final AndroidApplication app, Saquan.Environment environment) {
        this.app = app;
        Gdx.app.log("AdsAnd", "AppLovin will be used");
    }

    @Override
    public void initBanner() {
        // The listener's callbacks are all empty, so banner load or display failures are neither
        // retried nor reported here.
        final MaxAdView adView = new MaxAdView(BANNER_ID, app);
        MaxAdViewAdListener listener = new MaxAdViewAdListener() {

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        };
        adView.setListener(listener);

        // Stretch to fill the parent
        FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(fillParent);

        // Pins the banner to the top of the parent, centred horizontally; the cast below requires
        // app to be an AndroidLauncher.
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((AndroidLauncher) app).getLayout().addView(adView, adViewParams);

        // Load the ad
        adView.loadAd();
    }

    /**
     * Needs rewardedAd from initVideo; the guard stops repeated calls (retries, hide events, show
     * requests) from stacking load requests while one is pending.
     */
    @Override
    public void loadRewardedVideoAd() {
        if (!loadingInProgress) {
            loadingInProgress = true;
            Gdx.app.log("Ads", "Try to load ad");
            rewardedAd.loadAd();
        }
        Gdx.app.log("Ads", "after rewardedAd.loadAd()");
    }

    @Override
    public void initVideo() {
        // The SDK hands out the rewarded ad for this ad unit ID, bound to the activity.
        rewardedAd = MaxRewardedAd.getInstance(VIDEO_ID, app);
        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd()");
                loadingInProgress = false;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onRewardedVideoCompleted");
                loadingInProgress = false;
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onUserRewarded"
                        + " advCallerScreen=" + advCallerScreen + ";showVideo=" + showVideo);
                loadingInProgress = false;
                // The reward goes to whichever screen last called showVideoReward; with none yet,
                // the reward is only logged.
                if (advCallerScreen != null) {
                    advCallerScreen.onRewarded();
                }
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onAdLoaded");
                loadingInProgress = false;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onAdDisplayed");
                loadingInProgress = false;
                // Clears showVideo so failures from the reload that follows the hide are not
                // reported as a failure of a request that did show.
                showVideo = false;
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onAdHidden");
                // The flag is cleared before reloading; if it stayed set, the guard in
                // loadRewardedVideoAd would skip the reload and the next request would find no
                // ready ad.
                loadingInProgress = false;
                loadRewardedVideoAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onAdClicked");
                loadingInProgress = false;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Each failure starts another load at once, so loading repeats until one succeeds.
                // Example: not ready, then two failures in a row: the first reports to the screen
                // and clears showVideo, the second only retries.
                Gdx.app.log("Ads", "after rewardedAd.loadAd() onAdLoadFailed");
                loadingInProgress = false;
                loadRewardedVideoAd();
                if (advCallerScreen != null && showVideo) {
                    showVideo = false;
                    advCallerScreen.onRewardedVideoAdFailedToLoad();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Gdx.app.log("Ads", "onAdDisplayFailed");
                loadingInProgress = false;
                loadRewardedVideoAd();
                if (advCallerScreen != null && showVideo) {
                    showVideo = false;
                    advCallerScreen.onRewardedVideoAdFailedToLoad();
                }
            }
        };
        rewardedAd.setListener(listener);
        Gdx.app.log("AppLovin", "initVideo");
        loadRewardedVideoAd();
    }

    @Override
    public void showVideoReward(final AdvCallerScreen advCallerScreen) {
        // Sets the caller and re-arms failure reporting before branching. When not ready, a later
        // successful load does not show the ad by itself; the screen has to call this again.
        Gdx.app.log("AppLovin", "initVideo rewardedAd.isReady()=" + rewardedAd.isReady());
        this.advCallerScreen = advCallerScreen;
        showVideo = true;
        if (rewardedAd.isReady()) {
            loadingInProgress = false;
            rewardedAd.showAd();
        } else {
            advCallerScreen.showLoadingMsg();
            Gdx.app.log("ANDADS", "lets load video again");
            loadRewardedVideoAd();
        }
    }

    @Override
    public boolean initAdv() {
        // The banner and rewarded ad are set up only inside the SDK callback; true is returned at
        // once, before initialization finishes.
        AppLovinSdk.getInstance(app).setMediationProvider("max");
        AppLovinSdk.initializeSdk(app, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                initBanner();
                initVideo();
            }
        });
        return true;
    }
}
