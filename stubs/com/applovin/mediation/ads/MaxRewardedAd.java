// Stand-in for the AppLovin MAX rewarded ad: it loads at once, and showing it displays, rewards and
// hides it through the listener, on the caller's thread. Only a test's own call makes a load fail.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    /**
     * One ad per ad unit, as in the SDK; a new activity gets a new one.
     */
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final Activity activity;
    private MaxRewardedAdListener listener;
    private boolean ready;
    private boolean failNextLoad;

    private MaxRewardedAd(Activity activity) {
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK's loadAd returns before the ad arrives and calls onAdLoaded later, after a network
     * fetch.
     */
    public void loadAd() {
        if (failNextLoad) {
            failNextLoad = false;
            listener.onAdLoadFailed("", new MaxError() {
            });
            return;
        }
        ready = true;
        listener.onAdLoaded(new MaxAd() {
        });
    }

    /** For tests only: the next load fails, as a load with no ad to fill does. */
    public void failNextLoad() {
        failNextLoad = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * In the SDK these callbacks come after this call returns, as the user watches a full-screen
     * ad.
     */
    public void showAd() {
        MaxAd ad = new MaxAd() {
        };
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError() {
            });
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad, new MaxReward() {
        });
        listener.onAdHidden(ad);
    }
}
