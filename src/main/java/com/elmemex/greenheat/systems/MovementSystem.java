/*
 * Moves every entity that has a transform and a movement component, using the first player's
 * movement modifiers as the shared background speed. When the player itself is processed, that
 * speed is pushed to BackgroundSystem. For other entities, the horizontal velocity is chosen as
 * follows: zero while StopWorld is stopped for ranged attackers or potions, unless the player
 * ignores enemy collisions; modifiers over the background speed for moving non-spell entities;
 * otherwise modifiers over zero. Acceleration is integrated into velocity, then position advances
 * by the chosen x and the velocity's y. Finally, non-player, non-spell entities are kept from
 * entering the player's right half.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class MovementSystem extends IteratingSystem {
    /**
     * Scratch vector reused for every entity to avoid allocating per frame.
     */
    private Vector2 tmp = new Vector2();
    LoggerExt log;
    StopWorld sw;
    // обрабатываем сущности с трансформом и движением
    public MovementSystem () {
        super(Family.all(TransformComponent.class, MovementComponent.class).get());
        log = LoggerExt.getLogger();
        sw = StopWorld.getInstance();
    }

    @Override
    public void processEntity (Entity entity, float deltaTime) {
        Engine engine = getEngine();
        // If no player exists, nothing moves this frame.
        ImmutableArray<Entity> playerEntities = engine.getEntitiesFor(Family.all(PlayerComponent.class).get());

        if(playerEntities.size() ==0){
            return;
        }
        TransformComponent trComp = Mappers.transformMapper.get(entity);
        MovementComponent m = Mappers.movementMapper.get(entity);

        Entity player = playerEntities.first();
        float bgSpeed = Mappers.movementMapper.get(player).applyModifiersForPlayer();

        TransformComponent trCompPlayer = Mappers.transformMapper.get(player);

        if (Mappers.playerMapper.has(entity)){
            BackgroundSystem backgroundSystem = getEngine().getSystem(BackgroundSystem.class);
            //если эта энтить плаер то задана скорость фона
            backgroundSystem.setBackgroundSpeed(bgSpeed);
        }
        // The player never matches the later branches, so its x step stays 0; only its y changes
        // here.
        float entityVelocityX= 0;
        if (((sw.isStop() && Mappers.rangeAttackMapper.has(entity) && !Mappers.transformMapper.get(player).noEnemyCollisions)
                || m.isPotion && sw.isStop() && !Mappers.transformMapper.get(player).noEnemyCollisions))// мир остановлен
        {
            entityVelocityX=0;
        }else if (!Mappers.playerMapper.has(entity) && !Mappers.spellDataMapper.has(entity) && m.velocity.x!=0 ) {
            entityVelocityX=m.applyModifiers(bgSpeed);
            log.debug("enemy speed {}", entityVelocityX);
        }else if(!Mappers.playerMapper.has(entity)) {
            entityVelocityX=m.applyModifiers(0);
        }

        // ускорение применяется к скорости
        tmp.set(m.accel).scl(deltaTime);
        m.velocity.add(tmp);

        tmp.set(entityVelocityX, m.velocity.y).scl(deltaTime);
        //кинем в позицию
        trComp.pos.add(tmp.x, tmp.y,0);

        boolean blockPassing = !(Mappers.playerMapper.has(entity) || Mappers.spellDataMapper.has(entity));

        boolean isTeleportingEntity = Mappers.teleportMapper.has(player);

        // враг находится в правой половине игрока
        boolean isInLeftField = trCompPlayer.pos.x + trCompPlayer.bounds.width / 2 < trComp.pos.x;
        boolean isInRightField = trComp.pos.x < trCompPlayer.pos.x + trCompPlayer.bounds.width;
        boolean isEnemyTowardsPlayer = isInLeftField && isInRightField;

        if (!trCompPlayer.noEnemyCollisions && !isTeleportingEntity && blockPassing && isEnemyTowardsPlayer){
            trComp.pos.x = trCompPlayer.pos.x + trCompPlayer.bounds.width;
            m.velocity.x= 0;
        }

        if (blockPassing && entityVelocityX == 0 && trComp.pos.x < trCompPlayer.pos.x + trCompPlayer.bounds.width){
            // Only entities left without horizontal velocity that are still left of the player's
            // right edge are moved off-screen.
            trComp.pos.x = -800f - trComp.bounds.width;// убираем за экран

        }
    }
}
