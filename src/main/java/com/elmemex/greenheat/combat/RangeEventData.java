package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.states.State;

/**
 * Parameters for one ranged attack, filled by the attacker and read by RangeCombatSystem when it
 * spawns the projectile.
 */
public class RangeEventData {
    public Entity from; // could be Range Entity or Spell Range Entity
    public float attackTime; // time when attack animation.exec == envet appears on screen
    public AnimationComponent projectileAC; // bullet/arrow settings, like flip or not or 'sprite atlas'
    public int damage;
    /**
     * Subtracted from the spawn x of enemy projectiles; offsetY is subtracted from the spawn
     * height of 200.
     */
    public int offsetX; // where entity is fired or projectile appaers
    public int offsetY;
    public float delayShot; // delay before the projectile is added
    /**
     * Used as velocity only for non-player attackers; player projectiles always move at 300, 10.
     */
    public int speedX;
    public int speedY = 10;
    public State attackState;

    @Override
    public String toString() {
        return "RangeEventData{" +
            "from=" + from +
            ", attackTime=" + attackTime +
            ", projectileAC=" + projectileAC +
            ", damage=" + damage +
            ", delayShot=" + delayShot +
            ", speedX=" + speedX +
            ", speedY=" + speedY +
            ", attackState=" + attackState +
            '}';
    }
}
