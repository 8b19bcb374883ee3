/*
 * Entry point for the desktop build. It configures a vsynced LWJGL3 window of the game's size at
 * 60 fps in the foreground, then runs the game with the production profile, the Linux file
 * profile, the desktop ad stub and a store purchaser over UnpaidPurchaseManager, the same
 * purchaser the Android launcher uses.
 */
package com.elmemex.greenheat.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elmemex.greenheat.Constants;
import com.elmemex.greenheat.ReleaseThings;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.StorePurchaser;
import com.elmemex.greenheat.stubs.DesktopAdsShower;
import com.elmemex.greenheat.stubs.UnpaidPurchaseManager;
import com.elmemex.greenheat.ui.model.ScreenMargins;

/**
 * Starts the game in a desktop window. Run it with the assets folder as working directory.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Green Heat");
        config.setWindowedMode(Constants.APP_WIDTH, Constants.APP_HEIGHT);
        config.useVsync(true);
        config.setForegroundFPS(60);
        // The Lwjgl3Application constructor runs the game loop and returns only when the window
        // closes.
        new Lwjgl3Application(new Saquan(Saquan.PROD_PROFILE, Saquan.LINUX_PROFILE, new DesktopAdsShower(),
                new StorePurchaser(new UnpaidPurchaseManager()), new ScreenMargins(), ReleaseThings.RELEASE_ENV), config);
    }
}
