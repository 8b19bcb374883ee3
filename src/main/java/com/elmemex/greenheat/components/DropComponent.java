/*
 * Marks an entity as a drop of one DropType; buff effects return early for entities that carry it.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

public class DropComponent implements Component {

    public enum DropType {
        HP_POT, RAD_POT, GOLD
    }

    public DropType dropType;
}
