/*
 * Shifts entities to the left when one carries a teleport component, then removes that component
 * so each request is handled once. A teleporting player shifts every entity that has a transform
 * and is neither a player nor a background, and the event caller and background advance by the
 * same distance. Any other teleporting entity alone is shifted, measured against the first player
 * found. moveEntity keeps shifted entities out of the player's horizontal span.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.elmemex.greenheat.components.BackgroundComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.TeleportationComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.utils.Mappers;

/**
 * Teleportation system for player and other entities
 */

public class TeleportSystem extends IteratingSystem {

    public TeleportSystem() {
        super(Family.all(TeleportationComponent.class).get());
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BoundsDrawingSystem.showMessage("TPComponent processing. Player? " + Mappers.playerMapper.has(entity));
        float offset = Mappers.teleportMapper.get(entity).distance;
        if (Mappers.playerMapper.has(entity)) {
            for (Entity e : getEngine().getEntitiesFor(Family.all(TransformComponent.class)
                    .exclude(PlayerComponent.class, BackgroundComponent.class).get())) {
                moveEntity(e, offset, Mappers.transformMapper.get(entity));
            }
            EventCaller.eventCaller.updateDistance(offset);
            getEngine().getSystem(BackgroundSystem.class).moveBackground(offset);
        } else {
            //Some other entity moves across the map
            ImmutableArray<Entity> playerEntities = getEngine().getEntitiesFor(Family.all(PlayerComponent.class).get());
            // With no player present, the entity stays put but its component is still removed
            // below.
            if (playerEntities.size() > 0) {
                moveEntity(entity, offset, Mappers.transformMapper.get(playerEntities.first()));
            }
        }
        // Removing the component drops the entity from this system's family, so the shift is not
        // repeated next frame.
        entity.remove(TeleportationComponent.class);
    }

    private void moveEntity(Entity entity, float offset, TransformComponent playerTc) {
        // Example: player x=100, width 40 gives center 120 and right edge 140; entity width 20
        // gives beyondLeftX -20. Entity at 150 with offset 40 lands at 110 and goes to -20; offset
        // 20 lands at 130 and goes to 141; offset 200 lands at -50.
        final float entityX = Mappers.transformMapper.get(entity).pos.x - offset,
                centerPlayerX = playerTc.pos.x + playerTc.bounds.width / 2f,
                rightPlayerX = playerTc.pos.x + playerTc.bounds.width,
                beyondLeftX = playerTc.pos.x - Mappers.transformMapper.get(entity).bounds.width - 100f;
        // An entity that lands further left than beyondLeftX is simply moved on below.
        if (entityX > beyondLeftX && entityX <= centerPlayerX) { //left of center - teleport beyond left border
            Mappers.transformMapper.get(entity).pos.x = beyondLeftX;
        } else if (entityX > centerPlayerX && entityX <= rightPlayerX) { //right of center - teleport beyond right border
            Mappers.transformMapper.get(entity).pos.x = playerTc.pos.x + playerTc.bounds.width + 1f;
        } else { //simply move on
            Mappers.transformMapper.get(entity).pos.x += (-offset);
        }
    }
}
