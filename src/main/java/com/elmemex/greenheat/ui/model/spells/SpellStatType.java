/*
 * Categories used as the type field of SpellStat.
 */
package com.elmemex.greenheat.ui.model.spells;

public enum SpellStatType {
    TIME, INT, FLOAT, PERCENT, RELATIVE_PERCENT
}
