/*
 * Pooled wrapper that pairs the attacking entity with its RangeEventData. RangeCombatSystem reads
 * the attack time and attack state through it.
 */
package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.states.State;

public class RangeCombatEvent implements Pool.Poolable {
    public Entity from;
    public RangeEventData red;
    public TargetType to;
    public AttackType attackType;
    public boolean wasInitiated;

    /**
     * Reads through red, so this throws if the event was reset (red set to null) and not
     * reinitialised.
     */
    public float getAttackTime() {
        return red.attackTime;
    }

    @Override
    public void reset() {
        from = null;
        wasInitiated = false;
        to = TargetType.ENEMY;
        attackType = AttackType.RANGE;
        red = null;
    }

    /**
     * to and attackType are not set here; they keep reset's ENEMY and RANGE, or null on an
     * instance the pool has just created.
     */
    public void init(Entity from, RangeEventData red) {
        this.from = from;
        this.wasInitiated = false;
        this.red = red;
    }

    @Override
    public String toString() {
        return "CombatEvent{" +
            "from=" + from +
            ", to=" + to +
            ", attackType=" + attackType +
            '}';
    }

    public State getAttackState() {
        return red.attackState;
    }
}
