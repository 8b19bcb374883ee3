/*
 * Adds GameWorld.gravity, scaled by the frame time, to the velocity of every entity that has both
 * Gravity and Movement components. Position is not touched here; other systems move entities and
 * stop vertical velocity on ground.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.world.GameWorld;

public class GravitySystem extends IteratingSystem {
    private ComponentMapper<MovementComponent> mm;

    @SuppressWarnings("unchecked")
    public GravitySystem() {
        super(Family.all(GravityComponent.class, MovementComponent.class).get());
        mm = ComponentMapper.getFor(MovementComponent.class);
    }

    @Override
    public void processEntity(Entity entity, float dt) {
        MovementComponent m = mm.get(entity);
        // Example: a gravity y of -10 and dt of 0.016 lowers velocity.y by 0.16 this frame.
        m.velocity.add(GameWorld.gravity.x * dt, GameWorld.gravity.y * dt);
    }
}
