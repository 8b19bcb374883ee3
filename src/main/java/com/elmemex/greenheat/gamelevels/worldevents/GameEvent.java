/*
 * Two-step contract: build stores the event data, and call performs the event later.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

public interface GameEvent {

    public  void build(EventData eventData);
    
    public void call();


}
