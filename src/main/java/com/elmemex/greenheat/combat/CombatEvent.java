/*
 * Pooled record of one queued combat event: the attacking entity, the target side and the attack
 * kind. Combat.addEvent obtains one and fills it through init. Combat.freeEvent returns it, and
 * the pool then calls reset.
 */
package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Data for a combat event
 */
public class CombatEvent implements Pool.Poolable {
    public Entity from;
    public TargetType to;
    public AttackType attackType;
    public Array<Entity> hitByAOE = new Array<>(); //list of entities which was hitted in a aoe

    @Override
    public void reset() {
        from = null;
        // Reset restores ENEMY and MELEE defaults, so a reused event keeps valid values until init
        // overwrites them.
        to = TargetType.ENEMY;
        attackType = AttackType.MELEE;
        // A fresh list replaces the old one, so entities hit by a previous AOE are not carried
        // into the reused event.
        hitByAOE = new Array<>();
    }

    public void init(Entity from, TargetType to, AttackType attackType) {
        this.from = from;
        this.to = to;
        this.attackType = attackType;
    }

    @Override
    public String toString() {
        return "CombatEvent{" +
            "from=" + from +
            ", to=" + to +
            ", attackType=" + attackType +
            '}';
    }
}
