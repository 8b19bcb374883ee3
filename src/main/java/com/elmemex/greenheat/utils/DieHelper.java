package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.RangeCombatQueue;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.ExplosiveComponent;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.SpellEventQueue;
import com.elmemex.greenheat.spriter.Player;
import com.elmemex.greenheat.states.State;

public class DieHelper {

    private static final LoggerExt log = LoggerExt.getLogger();

    /**
     * Removes the entity immediately with no animation; the cast fails for an engine that is not a
     * PooledEngine.
     */
    public static void dropDie(Engine engine, Entity entity) {
        log.debug("Enter dropDie: id = {}", entity.getId());
        PooledEngine pEngine = (PooledEngine) engine;
        pEngine.removeEntity(entity);
        log.debug("Drop removed. ID = {}", entity.getId());
    }


    public static void scheduleDie(Engine engine, Entity entity) {
        log.debug("Enter scheduleDie: id = {}", entity.getId());
        final PooledEngine pEngine = (PooledEngine)engine;
        if (entity.isScheduledForRemoval()) {
            log.debug("Entity scheduled for removal, skipping die animation");
            return;
        }
        // The player is never removed here. The three queues are emptied of pending melee, spell
        // and ranged events, and the die animation comes from the current character template.
        if (Mappers.playerMapper.has(entity)) {
            log.error("Player died, clearing queues...");
            // clear all the combat queues
            Combat.eventQueue.clear();
            SpellEventQueue.spellQueue.clear();
            RangeCombatQueue.eventQueue.clear();

            CharacterTemplate chr = CharHolder.getInstance().getCharacterTemplate();
            if (Mappers.stateMapper.has(entity)) {
                Mappers.stateMapper.get(entity).set(State.DIE);
            }
            // play death animation
            Player playerAnimation = EngineWorldWrapper.getInstance().getPlayerAnimation();
            playerAnimation.setAnimation(chr.castDie());
            return;
        } else if (Mappers.enemyMapper.has(entity) && Mappers.hpMapper.has(entity) && Mappers.hpMapper.get(entity).hp <= 0) {
            EngineWorldWrapper.getInstance().stats.incKilledMobs();
        }

        final SpellData spellData = Mappers.spellDataMapper.get(entity);

        StateComponent stateComponent = Mappers.stateMapper.get(entity);
        // A missing state component is taken to mean the entity was already removed, so nothing is
        // built for it.
        if (stateComponent == null) {
            log.debug("entity already was removed");
            return;
        }
        AnimationComponent animationComponent = Mappers.animationMapper.get(entity);

        TransformComponent transformComponent = Mappers.transformMapper.get(entity);

        log.debug("spell component is: {}", spellData);
        State dyingState;

        // Ordinary deaths play DIE and call smartResume now. Spell entities play EFFECT and are
        // shifted half their width: to +x for a player's spell, and to -x for any other caster or
        // a caster no longer in the engine.
        if (spellData == null) {
            dyingState = State.DIE;
            StopWorld.getInstance().smartResume(entity);
            log.debug("scheduleDie resume world");
        } else {
            dyingState = State.EFFECT;
            // shift the effect by half the width, towards the side depending on the caster
            Entity caster = engine.getEntity(spellData.casterId);
            if (caster != null && Mappers.playerMapper.has(caster)) {
                transformComponent.pos.x += transformComponent.bounds.width/2f;
            } else {
                transformComponent.pos.x -= transformComponent.bounds.width/2f;
            }
        }
        stateComponent.set(dyingState);

        // Create fake death entity
        Entity fakeEntity = pEngine.createEntity();
        TransformComponent fakeTransformComponent = pEngine.createComponent(TransformComponent.class);
        AnimationComponent fakeAnimationComponent = pEngine.createComponent(AnimationComponent.class);
        StateComponent fakeStateComponent = pEngine.createComponent(StateComponent.class);
        GravityComponent fakeGravity = pEngine.createComponent(GravityComponent.class);
        TextureComponent fakeTexture = pEngine.createComponent(TextureComponent.class);

        // set zero hp for dying entity
        HPComponent hpComponent = Mappers.hpMapper.get(entity);
        ExplosiveComponent explosiveComponent = Mappers.explosiveMapper.get(entity);
        // HP is zeroed after the kill count check above, so this does not add a kill.
        if (hpComponent != null) {
            hpComponent.hp = 0;
        }

        if (explosiveComponent != null && explosiveComponent.explosive != ExplosiveComponent.EXPLOSIVE_TYPE.NON) {
            ExplosiveComponent fakeExplosiveComponent = pEngine.createComponent(ExplosiveComponent.class);
            fakeExplosiveComponent.explosive = explosiveComponent.explosive;
            fakeEntity.add(fakeExplosiveComponent);
            // A melee explosive copies the original's damage, which requires the original to have
            // a DMG component.
            if (explosiveComponent.explosive == ExplosiveComponent.EXPLOSIVE_TYPE.MELEE) {
                DMGComponent dmgMelee = pEngine.createComponent(DMGComponent.class);
                dmgMelee.dmg = Mappers.dmgMapper.get(entity).dmg;
                fakeEntity.add(dmgMelee);
            }
        }

        fakeTransformComponent.pos.set(transformComponent.pos.cpy());
        fakeTransformComponent.bounds.set(transformComponent.bounds);

        fakeEntity.add(fakeTransformComponent);

        fakeStateComponent.set(dyingState);
        fakeEntity.add(fakeStateComponent);

        fakeAnimationComponent.copy(animationComponent);
        fakeEntity.add(fakeAnimationComponent);

        fakeEntity.add(fakeGravity);
        fakeEntity.add(fakeTexture);

        pEngine.addEntity(fakeEntity);

        Timer.Task taskToExecute = null;
        // A melee explosive queues an attack on the player at once. A ranged explosive puts off an
        // explosion spell until the timer fires.
        if (explosiveComponent != null) {
            if (explosiveComponent.explosive == ExplosiveComponent.EXPLOSIVE_TYPE.MELEE) {
                Combat.addEvent(fakeEntity, TargetType.PLAYER, AttackType.MELEE) ;
            } else if (explosiveComponent.explosive == ExplosiveComponent.EXPLOSIVE_TYPE.RANGE) {
                taskToExecute = new Timer.Task() {
                    @Override
                    public void run() {
                        SpellCreator creator = SpellCreator.getInstance();
                        Vector3 fakeEntityPos = Mappers.transformMapper.get(fakeEntity).pos;
                        SpellData spellComponent = creator.createSpellData(State.EXPLOSIVE_SUICIDE.toString().toLowerCase(), fakeEntity);
                        spellComponent.explosivePosition = fakeEntityPos;
                        spellComponent.fakeEntity = fakeEntity;
                        SpellCreator.getInstance().castEnemySpell(spellComponent);
                    }
                };
            }

        }
        pEngine.removeEntity(entity);
        float dieTime = fakeAnimationComponent.animations.get(dyingState).getAnimationDuration() - 0.1f;
        log.debug("dying scheduled. dieTime = {}", dieTime);
        Timer.schedule(taskToExecute == null ? (new Timer.Task() {
            @Override
            public void run() {
                pEngine.removeEntity(fakeEntity);

                StopWorld.getInstance().smartResume(fakeEntity);
            }
        }) : taskToExecute, dieTime);
        log.debug("Entity removed. ID = {}", entity.getId());
    }

}
