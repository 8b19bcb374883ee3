// Stand-in for the AppLovin SDK's configuration handed to SdkInitializationListener; nothing is read from it.
package com.applovin.sdk;

/**
 * Empty here, unlike the SDK's configuration object, which has members.
 */
public interface AppLovinSdkConfiguration {
}
