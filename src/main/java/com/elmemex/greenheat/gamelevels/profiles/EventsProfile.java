/*
 * Empty marker interface with no methods to implement.
 */
package com.elmemex.greenheat.gamelevels.profiles;

public interface EventsProfile {

}
