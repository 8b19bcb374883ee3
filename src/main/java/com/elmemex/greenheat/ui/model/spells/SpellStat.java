/*
 * A named spell statistic with an untyped value, a changed flag and a SpellStatType.
 */
package com.elmemex.greenheat.ui.model.spells;

public class SpellStat {
    public String name;
    public Object value;
    public boolean isChanged;
    public SpellStatType type;

    /**
     * This copy constructor copies the value by reference, so a mutable value object is shared
     * with the prototype.
     */
    public SpellStat(SpellStat prototype) {
        name = prototype.name;
        value = prototype.value;
        isChanged = prototype.isChanged;
        type = prototype.type;
    }

    /**
     * This leaves value null and isChanged false.
     */
    public SpellStat(String name, SpellStatType type) {
        this.name = name;
        this.type = type;
    }

    public SpellStat(String name, Object value, boolean isChanged, SpellStatType type) {
        this.name = name;
        this.value = value;
        this.isChanged = isChanged;
        this.type = type;
    }
}
