/*
 * The three kinds of entry a grid can offer.
 */
package com.elmemex.greenheat.skills.grid;

public enum GridItemType {
    SPELL,
    EQUIP_ITEM,
    CONSUMABLE_ITEM
}
