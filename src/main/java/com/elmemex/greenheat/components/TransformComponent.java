/*
 * Position, bounds, scale and rotation of an entity, plus two flags that opt it out of enemy or
 * spell collisions. It is poolable, so instances are reused.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class TransformComponent implements Component, Pool.Poolable {

    public final Vector3 pos = new Vector3();
    public final Rectangle bounds = new Rectangle();
    public final Vector2 scale = new Vector2(1f, 1f);

    public float rotation = 0f;

    /**
     * Special needs flags
     */
    public boolean noEnemyCollisions = false;
    public boolean noSpellsCollision = false;

    @Override
    public String toString() {
        return "TransformComponent{" +
                "pos=" + pos +
                ", scale=" + scale +
                ", rotation=" + rotation +
                '}';
    }

    /**
     * Must mirror the field initializers, including scale 1,1, because the final vectors are
     * reused rather than replaced when a pooled instance is handed out again.
     */
    @Override
    public void reset() {
        pos.set(0, 0, 0);
        bounds.set(0, 0, 0, 0);
        scale.set(1, 1);
        rotation = 0;
        noEnemyCollisions = false;
        noSpellsCollision = false;
    }
}
