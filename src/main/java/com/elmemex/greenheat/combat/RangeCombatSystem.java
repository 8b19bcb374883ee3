/*
 * Ashley system that turns queued range attack requests into projectile entities. Each update
 * drains RangeCombatQueue, builds a projectile from pooled components and places it by attacker
 * type. Player shots start at a fixed spot, fly right and are added at once. Enemy shots start
 * left of the attacker and enter the engine after delayShot. Each projectile is also registered
 * with Combat as a range event aimed at the opposite side. The attacker's StateComponent is
 * switched to the attack state. For the player, a timer switches the animation from hit back to
 * run after the attack time.
 */
package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class RangeCombatSystem extends EntitySystem {
    private final LoggerExt log = LoggerExt.getLogger();
    private ImmutableArray<Entity> combatants;
    private ImmutableArray<Entity> players;
    private ImmutableArray<Entity> enemies;
    private SoundManager soundManager;

    private PooledEngine engine;

    /**
     * X position of player projectiles; also anchors the band near the player where enemy
     * projectiles may not spawn.
     */
    public static final int RANGE_BULLET_POSITION_X = 60;

    public RangeCombatSystem(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Entities and components are created through PooledEngine.createEntity/createComponent
        // below, so a plain Engine is refused.
        if (!(engine instanceof PooledEngine))
            throw new IllegalArgumentException("engine must be Pooled Engine instance");
        this.engine = (PooledEngine) engine;
        combatants = engine.getEntitiesFor(Family.all(HPComponent.class).get());
        players = engine.getEntitiesFor(Family.all(PlayerComponent.class).get());
        enemies = engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
    }

    private boolean isPlayer(Entity entity) {
        return players.contains(entity, false);
    }

    @Override
    public void update(float deltaTime) {
        // With no player entity, queued events are left in the queue until a player exists.
        if (players.size() == 0) {
            return;
        }

        DMGComponent dmgComponent;

        combatants = engine.getEntitiesFor(Family.all(HPComponent.class).get());

        // Drains the whole queue in one frame, so every request made since the last update becomes
        // a projectile now.
        while (!RangeCombatQueue.eventQueue.isEmpty()) {
            RangeCombatEvent ev = RangeCombatQueue.eventQueue.poll();

            RangeEventData red = ev.red;
            Entity rangeAttacker = ev.from;

            // The debug message is only built when the log level reaches DEBUG, so the contains
            // scan is skipped otherwise.
            if (log.getCurrentLogLevel().ordinal() >= LoggerExt.LogLevel.DEBUG.ordinal()) {
                log.debug("RangeCombatSystem: RangeAttacker enemy in engine?: {}", engine.getEntities().contains(rangeAttacker, false));
            }

            // Events from attackers no longer in the engine are dropped; the check compares by
            // identity.
            if (!engine.getEntities().contains(rangeAttacker, true)) {
                continue;
            }

            StateComponent stateComponent = rangeAttacker.getComponent(StateComponent.class);

            // The projectile is assembled from pooled components; its look comes from a copy of
            // the event's projectileAC.
            Entity entity = engine.createEntity();
            AnimationComponent ac = engine.createComponent(AnimationComponent.class);
            SpellData spellData = engine.createComponent(SpellData.class);
            dmgComponent = engine.createComponent(DMGComponent.class);
            TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
            TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
            StateComponent projectileState = engine.createComponent(StateComponent.class);
            MovementComponent movementComponent = engine.createComponent(MovementComponent.class);

            ac.copy(red.projectileAC);
            projectileState.set(State.PROJECTILE);
            transformComponent.bounds.x = 80;
            transformComponent.bounds.y = 100;
            transformComponent.bounds.width = 50;
            transformComponent.bounds.height = 50;

            boolean player = isPlayer(rangeAttacker);
            // Player shots use a fixed velocity (300, 10) and start at (60, 200), and the
            // enemy-side Combat event is added immediately.
            if (player) {
                movementComponent.velocity.add(300, 10);
                transformComponent.pos.x = RANGE_BULLET_POSITION_X;
                transformComponent.pos.y = 200;

                soundManager.playAttackSound();
                Combat.addEvent(entity, TargetType.ENEMY, AttackType.RANGE);
            } else {
                // Enemy shots use the event's speeds and start one projectile width (50) plus
                // offsetX left of the attacker.
                movementComponent.velocity.add(red.speedX, red.speedY);
                TransformComponent tc = rangeAttacker.getComponent(TransformComponent.class);
                transformComponent.pos.x = tc.pos.x - transformComponent.bounds.width - (red.offsetX);
                // keep the projectile from spawning just in front of the player
                if (transformComponent.pos.x <= RANGE_BULLET_POSITION_X && transformComponent.pos.x > RANGE_BULLET_POSITION_X - 30) {
                    if (tc.pos.x >= RANGE_BULLET_POSITION_X) {
                        transformComponent.pos.x = RANGE_BULLET_POSITION_X + 30;
                    }
                }
                // Vertical start is 200 minus offsetY, matching the player's fixed y of 200 when
                // offsetY is 0.
                transformComponent.pos.y = 200 - red.offsetY;

            }


            if (Mappers.casterMapper.has(rangeAttacker)) {
                dmgComponent.dmg = red.damage;
            } else {
                dmgComponent.dmg = red.damage;
            }
            // Every range projectile deals physical damage, whoever fired it.
            dmgComponent.damageType = DMGComponent.DamageType.PHYSICAL;


            entity.add(textureComponent);
            entity.add(spellData);
            entity.add(dmgComponent);

            entity.add(transformComponent);
            entity.add(movementComponent);

            entity.add(ac);
            entity.add(projectileState);

            EngineWorldWrapper instance = EngineWorldWrapper.getInstance();
            // Puts the attacker into the attack state named by the event data, e.g. State.HIT from
            // MysticTemplate.castAttack.
            stateComponent.set( ev.getAttackState());


            // For enemies, both the player-targeted Combat event and the entity's entry into the
            // engine wait delayShot seconds.
            if (!player) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Combat.addEvent(entity, TargetType.PLAYER, AttackType.RANGE);
                        engine.addEntity(entity);
                    }
                }, red.delayShot);
            } else {
                // The player plays the hit animation and the projectile enters the engine now.
                // After attackTime the animation returns to run, unless the player is in State.DIE
                // or the game has ended.
                float delay = ev.getAttackTime();
                instance.getPlayerAnimation().setAnimation(instance.getCharacterTemplate().castHit());
                engine.addEntity(entity);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        boolean isDead = Mappers.stateMapper.get(rangeAttacker).get() == State.DIE;
                        if (!isDead && !GameState.getInstance().isEnd()) {
                            instance.getPlayerAnimation().setAnimation(instance.getCharacterTemplate().castRun());
                        }
                    }
                }, delay);
            }
        }
    }
}
