/*
 * Builds the Android activity. It configures the libGDX backend and creates the game with the
 * production profile, the Android ad shower and a store purchaser over UnpaidPurchaseManager. It
 * then embeds the game's view in a RelativeLayout and hands the activity to the ad shower. The
 * order matters: the ad shower gets the activity only after initializeForView has set up the
 * backend.
 */
package com.elmemex.greenheat.android;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elmemex.greenheat.ReleaseThings;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdsShower;
import com.elmemex.greenheat.ads.StorePurchaser;
import com.elmemex.greenheat.android.adsnetwork.AndroidAdsShower;
import com.elmemex.greenheat.stubs.UnpaidPurchaseManager;
import com.elmemex.greenheat.ui.model.ScreenMargins;

/**
 * Starts the game on Android. The game's view fills a RelativeLayout, where the ads put their banner.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Not Saquan.LINUX_PROFILE: EngineWorldWrapper.SLASH stays "\\", which Android's file handles
     * turn into "/".
     */
    private static final String OS = "android";
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Sensors the game does not read are switched off; immersive mode hides the system bars.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        AdsShower adsShower = new AndroidAdsShower();
        Saquan game = new Saquan(Saquan.PROD_PROFILE, OS, adsShower,
                new StorePurchaser(new UnpaidPurchaseManager()), new ScreenMargins(), ReleaseThings.RELEASE_ENV);

        layout = new RelativeLayout(this);
        layout.addView(initializeForView(game, config));
        adsShower.setApplication(this);
        setContentView(layout);
    }

    /**
     * Null before onCreate; afterwards always the layout that holds the game's view.
     */
    public RelativeLayout getLayout() {
        return layout;
    }
}
