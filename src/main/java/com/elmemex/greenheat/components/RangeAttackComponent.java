/*
 * Attaches a single range-attack event record to an entity.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.combat.RangeEventData;

public class RangeAttackComponent implements Component {
    public RangeEventData red;
}
