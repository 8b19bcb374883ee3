/*
 * Classifies a grid item for a character by level and invested points.
 */
package com.elmemex.greenheat.skills.grid;

import com.elmemex.greenheat.character.templates.CharacterTemplate;

public enum GridItemState {
    UNAVAILABLE,
    AVAILABLE,
    PURCHASED,
    MAXED;

    /**
     * Checks run in order, so a level below the required one wins over points; a -1 requirement
     * never blocks, and zero points gives AVAILABLE before MAXED is tested.
     */
    public static GridItemState defineState(CharacterTemplate characterTemplate, GridItem item) {
        int curLvl = characterTemplate.lvl;

        if (curLvl < item.getRequiredLevel()) {
            return UNAVAILABLE;
        }

        if (item.curPoints == 0) {
            return AVAILABLE;
        }

        if (item.curPoints == item.maxPoints) {
            return MAXED;
        }

        return PURCHASED;
    }

}
