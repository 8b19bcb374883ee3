// Stand-in for the AppLovin SDK's entry point (not served for a plain JVM build): it initialises at
// once, with no network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * No mediation to choose here.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    /**
     * The SDK calls this listener later, once its configuration has loaded.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
