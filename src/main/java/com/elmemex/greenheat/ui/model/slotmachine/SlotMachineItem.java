/*
 * One slot machine entry with a name, a percent and single, double and triple reward values.
 */
package com.elmemex.greenheat.ui.model.slotmachine;

public class SlotMachineItem {
    public String name;
    public int percent;
    public int singleReward;
    public int doubleReward;
    public int tripleReward;

    public SlotMachineItem(String name, int percent,
                           int singleReward, int doubleReward, int tripleReward) {
        this.name = name;
        this.percent = percent;
        // Only the listed low values are raised: 0 becomes 1 for single, 0 or 1 becomes 2 for
        // double, and 0 to 2 becomes 3 for triple; any other value is kept.
        this.singleReward = singleReward == 0 ? 1 : singleReward;
        this.doubleReward = doubleReward == 0 || doubleReward == 1 ? 2 : doubleReward;
        this.tripleReward = tripleReward == 0 || tripleReward == 1 || tripleReward == 2 ? 3 : tripleReward;
    }
}
