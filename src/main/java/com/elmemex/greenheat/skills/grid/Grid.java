/*
 * A collection of grid items with lookup by name.
 */
package com.elmemex.greenheat.skills.grid;

import com.badlogic.gdx.utils.Array;

public class Grid {
    public Array<GridItem> items;

    /**
     * Scans every item and keeps the last match, so a duplicate name returns the later item; no
     * match returns null.
     */
    public GridItem find(String name) {
        GridItem itemToReturn = null;
        for (GridItem item : this.items) {
            if (item.name.equals(name)) {
                itemToReturn = item;
            }
        }

        return itemToReturn;
    }
}
