// Stand-in for the AppLovin MAX error handed to failure callbacks; nothing is read from it.
package com.applovin.mediation;

/**
 * Empty here, while the SDK's MaxError carries a code and a message.
 */
public interface MaxError {
}
