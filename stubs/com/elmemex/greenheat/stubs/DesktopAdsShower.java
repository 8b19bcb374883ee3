/*
 * Stand-in for an ad network on the desktop, where none exists: a rewarded ad counts as watched at once
 * and rewards its caller on the render thread.
 */
package com.elmemex.greenheat.stubs;

import com.badlogic.gdx.Gdx;
import com.elmemex.greenheat.ads.AbstractAdsShower;
import com.elmemex.greenheat.ads.AdvCallerScreen;

public class DesktopAdsShower extends AbstractAdsShower {
    @Override
    public void initAdv() {
    }

    @Override
    public void showVideoReward(AdvCallerScreen caller) {
        Gdx.app.postRunnable(caller::onRewarded);
    }

    @Override
    public void setApplication(Object app) {
    }
}
