/*
 * Holds an entity's velocities plus multiplicative modifiers keyed by buff, and turns them into an
 * effective horizontal speed. Because it is poolable, reset zeroes every field so a reused
 * instance carries nothing over.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedHashMap;
import java.util.Map;

public class MovementComponent implements Component, Pool.Poolable {

    public final Vector2 baseVelocity = new Vector2();

    public final Vector2 velocity = new Vector2();
    public final Vector2 accel = new Vector2();

    /**
     * Insertion order is kept, and this matters for applyModifiersForPlayer because it clamps
     * after each factor.
     */
    public final Map<BuffComponent, Float> modifiers = new LinkedHashMap<>();
    public boolean isPotion = false;

    @Override
    public void reset() {
        isPotion = false;
        baseVelocity.set(0, 0);
        velocity.set(0, 0);
        accel.set(0, 0);
        modifiers.clear();
    }

    /**
     * Clamps to 10..200 after every factor, not once at the end. For example, velocity.x 150 with
     * factors 2 then 0.5 goes 300, clamped to 200, then 100, rather than 150. With no modifiers,
     * velocity.x is returned unclamped.
     */
    public float applyModifiersForPlayer() {
        float value = velocity.x;
        for (Float f : this.modifiers.values()) {
            value *= f;
            if (value > 200f) {
                value = 200f;
            } else if (value < 10f) {
                value = 10f;
            }
        }
        return value;
    }

    public float applyModifiers(float worldSpeed) {
        float value = velocity.x - worldSpeed;
        for (Float f : this.modifiers.values()) {
            value *= f;
        }
        return value;
    }
}
