/*
 * The two kinds of slot machine reward, GOLD and X.
 */
package com.elmemex.greenheat.ui.model.slotmachine;

public enum RewardType {
    GOLD, X
}
