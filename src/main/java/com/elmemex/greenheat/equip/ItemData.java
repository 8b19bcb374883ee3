/*
 * Data record for an item: three icon variants, a name, and lists of passives with their ranks.
 */
package com.elmemex.greenheat.equip;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class ItemData {
    public Drawable icon;
    public Drawable iconLocked;
    public Drawable iconNotLearned;
    public String name;
    public Array<String> passives;
    public Array<Integer> passivesRanks;
}
