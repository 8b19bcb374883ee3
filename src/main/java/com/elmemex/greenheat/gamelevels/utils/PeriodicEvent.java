/*
 * Contract with one method, stop, which PeriodicEventsHolder calls on each registered event.
 */
package com.elmemex.greenheat.gamelevels.utils;

public interface PeriodicEvent {
    void stop();
}
