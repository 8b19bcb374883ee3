/*
 * Pairs a name with a reward amount; the no-argument constructor leaves the name null and the
 * amount zero.
 */
package com.elmemex.greenheat.ui.model.slotmachine;

public class SlotMachineHistoryItem {
    public String name;
    public int rewardAmount;

    public SlotMachineHistoryItem() {

    }

    public SlotMachineHistoryItem(String name, int rewardAmount) {
        this.name = name;
        this.rewardAmount = rewardAmount;
    }
}
