package com.elmemex.greenheat.skills.grid;

import com.badlogic.gdx.utils.Array;

public class GridItem {
    public String description;
    public String name;

    // this is array because amount of required lvls depends on the amount of max points for the spells
    public Array<Integer> requiredLevel;
    public Array<Integer> pointCost;

    public int maxPoints;
    public int curPoints;
    public Integer itemCost;

    /**
     * A single entry applies to every point. Otherwise the entry at curPoints is the level for the
     * next point, e.g. [2,5,9] with curPoints 1 gives 5.
     */
    public int getRequiredLevel() {
        if (requiredLevel.size == 1) {
            return requiredLevel.get(0);
        } else if (requiredLevel.size > curPoints) {
            return requiredLevel.get(curPoints);
        } else {
            // Once curPoints reaches the list size, -1 lets any level of 0 or more pass the level
            // check.
            return -1;
        }
    }
}
