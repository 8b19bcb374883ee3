/*
 * Keeps each transform's bounds rectangle centred on its position.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.elmemex.greenheat.components.TransformComponent;

public class BoundsSystem extends IteratingSystem {
    private ComponentMapper<TransformComponent> tm;

    public BoundsSystem() {
        super(Family.all(TransformComponent.class).get());
        tm = ComponentMapper.getFor(TransformComponent.class);
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        TransformComponent t = tm.get(entity);
        // The corner is the position minus half the size: pos.x 100 with width 40 gives bounds.x
        // 80, so the box spans 80 to 120.
        t.bounds.x = t.pos.x - t.bounds.width * 0.5f;
        t.bounds.y = t.pos.y - t.bounds.height * 0.5f;
    }

}
