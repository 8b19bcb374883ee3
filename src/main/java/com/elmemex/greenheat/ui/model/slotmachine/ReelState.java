/*
 * Enumerates the three states a slot machine reel can be in.
 */
package com.elmemex.greenheat.ui.model.slotmachine;

public enum ReelState {
    FIRST_LAUNCH, RUN, STOP
}
