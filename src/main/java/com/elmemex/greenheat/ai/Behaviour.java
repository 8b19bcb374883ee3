/*
 * Shared state for every AI behaviour: whether it owns spells, the SpellsComponent it casts from,
 * and a cast-once flag. Each subclass decides a State per tick in doSomething, given the player
 * and its own entity, and performs its death side effects in doDie.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;

/**
 * Base AI behaviour for mobs and world objects.
 */

public abstract class Behaviour {
    /**
     * Pickup radius, in the units returned by CommonUtils.computeDistance. DropsBehaviour compares
     * against it with strict less-than.
     */
    public static final int pickDropDistance = 20;
    /**
     * Null until setSpells is called. MobBehaviour reads its maps in RUN and HIT, so it must be
     * set before those ticks.
     */
    protected SpellsComponent spellsComponent;

    protected boolean hasSpells = false;
    /**
     * TrapBehaviour sets this once it casts, and later ticks then remove the trap.
     */
    protected boolean hasCasted = false;


    LoggerExt log = LoggerExt.getLogger();

    public boolean isHasSpells() {
        return hasSpells;
    }

    public void setHasSpells(boolean hasSpells) {
        this.hasSpells = hasSpells;
    }

    public void setHasCasted(boolean hasCasted) {
        this.hasCasted = hasCasted;
    }

    public void setSpells(SpellsComponent sc){
        spellsComponent = sc;
    }

    public abstract State doSomething(Entity player, Entity me, StateComponent state, HPComponent hpComponent);
    public abstract void doDie(Entity me);

}
