/*
 * Records an entity's explosive kind as MELEE, RANGE or NON; reset sets it back to NON, its
 * starting value.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

public class ExplosiveComponent implements Component {
    public enum EXPLOSIVE_TYPE {MELEE, RANGE, NON}

    public EXPLOSIVE_TYPE explosive = EXPLOSIVE_TYPE.NON;

    public void reset() {
        explosive = EXPLOSIVE_TYPE.NON;
    }
}
