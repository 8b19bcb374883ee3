/*
 * Turns queued spell-cast requests into entities: projectiles, area waves, melee hitboxes, buffs,
 * debuffs and a radiation effect. Each update polls SpellEventQueue, spends the caster's radiation
 * or HP, sets the caster's cast state, fires the ON_CAST passive hook and schedules a Timer task
 * delayed by the cast duration. That task picks a cast method by spell type and then raises the
 * caster's cast count. Item casts and casts by the world entity skip this path and take effect at
 * once. addedToEngine must run before update, since it captures the PooledEngine and the player
 * family that the cast methods share.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.DebuffComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.SelfBuffComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.SpellEventQueue;
import com.elmemex.greenheat.skills.SpellType;
import com.elmemex.greenheat.skills.passives.PassiveController;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.assets.UiAssets;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class SpellCastSystem extends EntitySystem {
    private static final LoggerExt log = LoggerExt.getLogger();
    /**
     * Set in addedToEngine; every entity and component made here comes from this engine's pools
     * through createEntity and createComponent.
     */
    private PooledEngine engine;
    /**
     * Live family view of entities with a PlayerComponent. isPlayer checks membership here, and
     * update does nothing while it is empty.
     */
    private ImmutableArray<Entity> players;
    private UiAssets uiAssets;

    public SpellCastSystem(UiAssets uiAssets) {
        this.uiAssets = uiAssets;
    }

    @Override
    public void addedToEngine(Engine engine) {
        // A plain Engine is refused because every cast method relies on the pooled createEntity
        // and createComponent.
        if (!(engine instanceof PooledEngine)) throw new IllegalArgumentException("engine must be Pooled Engine instance");
        this.engine = (PooledEngine) engine;
        players = engine.getEntitiesFor(Family.all(PlayerComponent.class).get());
    }

    @Override
    public void update(float deltaTime) {
        // With no player present nothing is polled, so requests stay in SpellEventQueue until a
        // player exists.
        if (players.size() == 0) return;


        // обработка запросов кастов
        while (!SpellEventQueue.isEmpty()) {
            SpellData spellData = SpellEventQueue.poll().getSpellData();

            // getEntity can return null for an id that is gone; the contains check further down
            // filters that case for non-item casts.
            Entity caster = engine.getEntity(spellData.casterId);
            // Item spells skip resource costs, caster state, passives and the delay: they play the
            // sound and apply the buff at once with a cast count of -1.
            if (spellData.isItem) {
                uiAssets.soundManager.playSpellSound(spellData.castSound);
                castBuff(spellData);
                continue;
            }
            log.debug("SpellCastSystem: Caster enemy in engine?: {}", engine.getEntities().contains(caster, false));
            // Identity lookup drops requests whose caster was removed between queueing and
            // polling.
            if (!engine.getEntities().contains(caster, true)) continue; // проверка на уничтожение до запроса
            // When the caster is the world entity from EngineWorldWrapper, the request spawns a
            // radiation effect aimed at the player instead of the normal cast.
            if (isWorld(caster.getId())) {
                castRadioactivity(spellData);
                continue;
            }
            // The reference is kept, not a copy, so the timer task reads whatever this Vector3
            // holds when it fires.
            final Vector3 casterPos = Mappers.transformMapper.get(caster).pos;

            // Costs are paid before the delay. consumeResources may rewrite heal, block and damage
            // on spellData, so the scheduled cast uses the adjusted values. The amount spent is
            // not used here.
            consumeResources(caster, spellData);


            StateComponent casterState = caster.getComponent(StateComponent.class);
            casterState.set(spellData.cast);
            log.debug("Casterstate={} ; spelldata={}; type={}", casterState, spellData, spellData.type);
            if(isPlayer(caster)) {
                EngineWorldWrapper.getInstance().getCharacterTemplate().setSpellAnimation(casterState.get(), spellData);
            }
            final State castState = spellData.cast;
            log.debug("castState = {}", castState);

            // Players wait spellData.castTime. Enemies wait for the length of their own animation
            // for the cast state, or 0 when they have none, which lets the task run at the Timer's
            // next pass.
            final boolean isPlayer = isPlayer(caster);
            final float duration;
            if (isPlayer) {
                log.debug("caster id {}", caster.getId());
                log.debug("spellAnimations.projectileAC.animations.get(castState).getAnimationDuration() {} state {}", spellData.projectileAC.animations.keySet(), castState);
                duration = spellData.castTime;
                log.debug("duration {}", duration);
            } else {
                log.debug("caster id {}", caster.getId());
                log.debug("spellAnimations.projectileAC.animations.get(castState).getAnimationDuration() {} state {}", spellData.projectileAC.animations.keySet(), castState);
                if (Mappers.animationMapper.get(caster).animations.containsKey(castState)) {
                    duration = Mappers.animationMapper.get(caster).animations.get(castState).getAnimationDuration();
                } else {
                    duration = 0;
                }
            }
            // Passives react at the start of the cast, before the delay and before the effect
            // exists.
            PassiveController.trigger(PassiveHook.ON_CAST, caster, spellData);
            
            // Snapshots the count now, so a buff fired after the delay records the count as it was
            // when the cast began. Casts that finish in between do not shift it.
            final int castCountAtCastTime = getCastCountAtCastTime(spellData, Mappers.casterMapper.get(caster));
            // Instant buffs apply right away. The scheduled task then skips BUFF for them, and
            // increaseCastCount ignores instant spells.
            if (spellData.instant) {
                castBuff(spellData, castCountAtCastTime);
            }
            uiAssets.soundManager.playSpellSound(spellData.castSound);

            // The task runs after the caster may have been removed. Each cast method looks the
            // caster up again and stops if it is gone; a removed caster's pooled entity and state
            // may already belong to another entity, so they are touched only while it is still in.
            Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                final boolean casterIn = engine.getEntity(spellData.casterId) == caster;
                if (casterIn) casterState.set(State.RUN);
                // The player's run animation is restored even if the caster entity was removed,
                // unless the game has ended.
                if (isPlayer && !GameState.getInstance().isEnd()) EngineWorldWrapper.getInstance().getCharacterTemplate().setRunAnimation();

                // Spell types not listed here, and instant BUFF spells, create nothing at this
                // point but are still counted below.
                if (SpellType.RANGE.equals(spellData.type)) {
                    castRange(spellData, casterPos);
                } else if ((SpellType.BUFF.equals(spellData.type)) && (!spellData.instant)) {
                    castBuff(spellData, castCountAtCastTime);
                } else if (SpellType.AOE.equals(spellData.type)) {
                    castAOE(spellData, casterPos);
                } else if (SpellType.TARGET_ALL.equals(spellData.type)) {
                    castTargetAll(spellData);
                } else if (SpellType.MELEE.equals(spellData.type)) {
                    // The caster id is passed separately so castMelee can stamp it into the
                    // self-buff data.
                    castMelee(spellData, caster.getId());
                }
                // Counting happens after the effect is created, and only while the same entity is
                // still in the engine.
                if (casterIn) increaseCastCount(caster, spellData);
            }
            }, duration);
        }
    }

    /**
     * Returns -1 when the caster has no CasterComponent; makeVisibleBuff treats that as "leave
     * applyTimeSpellCasts alone". A spell multiplier above 1 selects the damage-cast count. For
     * example, 1.5 reads getDmgCastsCount, while 1.0 or 0 reads getCastsCount.
     */
    private int getCastCountAtCastTime(SpellData data, CasterComponent casterComponent) {
        if (casterComponent == null) {
            return -1;
        }
        if (data.spellDamageMultiplier > 1.0f) {
            return casterComponent.getDmgCastsCount();
        }
        return casterComponent.getCastsCount();
    }

    /**
     * False whenever no world entity is set, so ordinary casters never match.
     */
    private boolean isWorld(long id) {
        Entity worldEntity = EngineWorldWrapper.getInstance().worldEntity;
        return worldEntity != null && worldEntity.getId() == id;
    }

    /**
     * Spawns a debuff entity over the target, carrying magic damage. Before the immunity check it
     * stores the target id as casterId on the passed data. That change stays on the shared object
     * even when the target turns out to be immune.
     */
    public void castDebuff(SpellData debuffData, long targetId) {
        log.debug("Enter castDebuff: {} target: {}", debuffData, targetId);
        Entity target = engine.getEntity(targetId);
        if (target == null) {
            return;
        }
        debuffData.casterId = targetId;
        HPComponent hp = Mappers.hpMapper.get(target);
        if (hp != null && hp.immunity) {
            return;
        }

        Entity debuffEntity = engine.createEntity();
        // A fresh pooled SpellData; it is not filled from debuffData here.
        SpellData data = engine.createComponent(SpellData.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        BuffComponent buffComponent = engine.createComponent(BuffComponent.class);
        DMGComponent dmgComponent = engine.createComponent(DMGComponent.class);

        animationComponent.copy(debuffData.projectileAC);
        stateComponent.set(State.EFFECT);

        TransformComponent transformTarget = Mappers.transformMapper.get(target);
        transformComponent.pos.x = transformTarget.pos.x;
        transformComponent.pos.y = transformTarget.pos.y;
        transformComponent.bounds.x = transformTarget.bounds.x;
        transformComponent.bounds.y = transformTarget.bounds.y;
        // A negative entityWidth falls back to the target's width. A negative entityHeight falls
        // back to half the target's height.
        transformComponent.bounds.width = getEntitySize(debuffData.entityWidth, transformTarget.bounds.width);
        transformComponent.bounds.height = getEntitySize(debuffData.entityHeight, transformTarget.bounds.height / 2f);
        
        buffComponent.init(debuffData);
        buffComponent.isDebuff = true;
        
        // Damage is chosen in priority order: damagePerSecond, then dmgToDamagedEnemies scaled by
        // the spell multiplier, then flat damage. For example, dmgToDamagedEnemies 10 with
        // multiplier 1.5 gives 15.
        if (debuffData.damagePerSecond != 0) {
            dmgComponent.dmg = debuffData.damagePerSecond;
        } else if (debuffData.dmgToDamagedEnemies != 0) {
            dmgComponent.dmg = calcDmg(debuffData.dmgToDamagedEnemies, debuffData.spellDamageMultiplier);
        } else {
            dmgComponent.dmg = debuffData.damage;
        }
        dmgComponent.damageType = DMGComponent.DamageType.MAGIC;

        debuffEntity.add(textureComponent);
        debuffEntity.add(data);
        debuffEntity.add(transformComponent);
        debuffEntity.add(animationComponent);
        debuffEntity.add(stateComponent);
        debuffEntity.add(buffComponent);
        debuffEntity.add(dmgComponent);

        engine.addEntity(debuffEntity);
    }

    /**
     * Places a damaging effect 55 units right of and above the player, sized from the player's
     * bounds by default. It is registered with Combat as a ranged attack on the player. It has no
     * TextureComponent, unlike the other visible effects.
     */
    private void castRadioactivity(SpellData spellData) {
        Entity effect = engine.createEntity();
        SpellData data = engine.createComponent(SpellData.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        DMGComponent dmgComponent = engine.createComponent(DMGComponent.class);
        DebuffComponent debuffComponent = engine.createComponent(DebuffComponent.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);

        animationComponent.copy(spellData.projectileAC);

        dmgComponent.dmg = spellData.damage;

        TransformComponent transformPlayer = Mappers.transformMapper.get(EngineWorldWrapper.getInstance().getPlayer());
        transformComponent.pos.x = transformPlayer.pos.x + 55;
        transformComponent.pos.y = transformPlayer.pos.y + 55;
        transformComponent.bounds.x = transformPlayer.bounds.x;
        transformComponent.bounds.y = transformPlayer.bounds.y;
        transformComponent.bounds.width = getEntitySize(spellData.entityWidth, transformPlayer.bounds.width);
        transformComponent.bounds.height = getEntitySize(spellData.entityHeight, transformPlayer.bounds.height);

        effect.add(data);
        effect.add(transformComponent);
        effect.add(dmgComponent);
        effect.add(debuffComponent);
        effect.add(stateComponent);
        effect.add(animationComponent);
        engine.addEntity(effect);
        Combat.addEvent(effect, TargetType.PLAYER, AttackType.RANGE);
    }

    /**
     * Builds an invisible hitbox that copies the caster's transform and size. It carries damage
     * and the debuff data, and Combat judges whether it hits.
     */
    private void castMelee(SpellData spellData, long casterId) {
        Entity caster = engine.getEntity(spellData.casterId);
        if (!engine.getEntities().contains(caster, false)) {
            log.debug("Caster was removed from engine!");
            return;
        }

        Entity entity = engine.createEntity();
        SpellData data = engine.createComponent(SpellData.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        DMGComponent dmgComponent = engine.createComponent(DMGComponent.class);
        DebuffComponent debuffComponent = engine.createComponent(DebuffComponent.class);

        // Набор свойств атакы
        dmgComponent.dmg = spellData.damage;
        // The debuff data is shared by reference with spellData, not copied.
        debuffComponent.debuffSpellData = spellData.debuff;
        
        // Записываем параметры самобаффа, если он есть в атаке
        if (spellData.selfBuff != null) {
            SelfBuffComponent selfBuffComponent = engine.createComponent(SelfBuffComponent.class);
            // This is the same object as spellData.selfBuff, so the casterId written below stays
            // on it for later casts too.
            selfBuffComponent.spellData = spellData.selfBuff;
            // id кастера обязательно переопределить в данных самобаффа
            selfBuffComponent.spellData.casterId = casterId;
            entity.add(selfBuffComponent);
        }

        // Координаты атаки по кастеру, чтоб рассчитывать попала ли атака или нет
        TransformComponent transformCaster = Mappers.transformMapper.get(caster);
        transformComponent.pos.x = transformCaster.pos.x;
        transformComponent.pos.y = transformCaster.pos.y;
        transformComponent.bounds.x = transformCaster.bounds.x;
        transformComponent.bounds.y = transformCaster.bounds.y;
        transformComponent.bounds.width = getEntitySize(spellData.entityWidth, transformCaster.bounds.width);
        transformComponent.bounds.height = getEntitySize(spellData.entityHeight, transformCaster.bounds.height);

        entity.add(data);
        entity.add(transformComponent);
        entity.add(dmgComponent);
        entity.add(debuffComponent);
        engine.addEntity(entity);

        // Player attacks target enemies; any other caster's attacks target the player.
        if (isPlayer(caster)) {
            Combat.addEvent(entity, TargetType.ENEMY, AttackType.MELEE);
        } else {
            Combat.addEvent(entity, TargetType.PLAYER, AttackType.MELEE);
        }
    }

    /**
     * Launches a gravity-affected wave in State.PROJECTILE. Damage is scaled by the caster's
     * multiplier when it has a CasterComponent, and the debuff data is attached for Combat to
     * apply.
     */
    private void castAOE(SpellData spellData, Vector3 casterPos) {
        Entity caster = engine.getEntity(spellData.casterId);
        if (!engine.getEntities().contains(caster, false)) {
            log.debug("Caster was removed from engine!");
            return;
        }
        Entity entity = engine.createEntity();
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        SpellData data = engine.createComponent(SpellData.class);
        DMGComponent dmgComponent = engine.createComponent(DMGComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
        GravityComponent gravityComponent = engine.createComponent(GravityComponent.class);
        DebuffComponent debuffComponent = engine.createComponent(DebuffComponent.class);

        data.casterId = caster.getId();

        animationComponent.copy(spellData.projectileAC);

        if (Mappers.casterMapper.has(caster)) {
            // Writes the caster's multiplier into the shared debuff data, so debuffs from this
            // wave scale with the caster. spellData.debuff must be non-null whenever the caster
            // has a CasterComponent.
            spellData.debuff.spellDamageMultiplier = Mappers.casterMapper.get(caster).spellDamageMultiplier;
        }
        debuffComponent.debuffSpellData = spellData.debuff;

        stateComponent.set(State.PROJECTILE);

        // Fixed bounds offsets; the size defaults to 40 by 120 when entityWidth or entityHeight is
        // negative.
        transformComponent.bounds.x = 80;
        transformComponent.bounds.y = 100;
        transformComponent.bounds.width = getEntitySize(spellData.entityWidth, 40);
        transformComponent.bounds.height = getEntitySize(spellData.entityHeight, 120);

        // Player waves start at x 60 and move right at projectileSpeed. Enemy waves start left of
        // the caster and move left. For example, casterPos.x 500 with width 40 gives x 450.
        if (isPlayer(caster)) {
            movementComponent.velocity.add(spellData.projectileSpeed, 10);
            transformComponent.pos.x = 60f;
            transformComponent.pos.y = 100;
            Combat.addEvent(entity, TargetType.ENEMY, AttackType.AOE);

        } else {
            movementComponent.velocity.add(-spellData.projectileSpeed, 10);
            transformComponent.pos.x = casterPos.x - transformComponent.bounds.width - 10;
            transformComponent.pos.y = 100;
            Combat.addEvent(entity, TargetType.PLAYER, AttackType.AOE);
        }
        if (Mappers.casterMapper.has(caster)) {
            dmgComponent.dmg = calcDmg(spellData, caster);
        } else {
            dmgComponent.dmg = spellData.damage;
        }
        dmgComponent.damageType = DMGComponent.DamageType.MAGIC;

        entity.add(textureComponent);
        entity.add(data);
        entity.add(dmgComponent);
        entity.add(transformComponent);
        entity.add(movementComponent);
        entity.add(gravityComponent);
        entity.add(animationComponent);
        entity.add(stateComponent);
        entity.add(debuffComponent);
        engine.addEntity(entity);

        // The placeholder entity, if any, is removed only after the real wave has been added.
        if (spellData.fakeEntity != null) {
            engine.removeEntity(spellData.fakeEntity);
        }
    }

    /**
     * A cast count of -1 means no applyTimeSpellCasts is recorded on the buff.
     */
    public void castBuff(SpellData spellData) {
        this.castBuff(spellData, -1);
    }

    /**
     * Checks that the caster is still in the engine, then applies any self-buff first by
     * recursion, passing the same cast count down. Nested self-buffs are handled the same way.
     * Visible buffs get animation and transform; invisible ones carry only data.
     */
    public void castBuff(SpellData spellData, int applyTimeSpellCasts) {
        Entity caster = engine.getEntity(spellData.casterId);
        if (!engine.getEntities().contains(caster, false)) {
            log.debug("Caster was removed from engine!");
            return;
        }
        if (spellData.selfBuff != null) {
            spellData.selfBuff.casterId = caster.getId();
            castBuff(spellData.selfBuff, applyTimeSpellCasts);
        }
        Entity buffEntity;
        if (spellData.isVisible()) {
            buffEntity = makeVisibleBuff(spellData, caster, applyTimeSpellCasts);
        } else {
            buffEntity = makeInvisibleBuff(spellData);
        }
        engine.addEntity(buffEntity);
    }

    /**
     * The state is picked in order: an EFFECT_SELF animation wins; then enemy "intercept" reuses
     * the caster's own animations; then player "pl_intercept" changes the caster's state instead;
     * otherwise EFFECT.
     */
    private Entity makeVisibleBuff(SpellData spellData, Entity caster, int applyTimeSpellCasts) {
        Entity buffEntity = engine.createEntity();
        SpellData data = engine.createComponent(SpellData.class);
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        BuffComponent buffComponent = engine.createComponent(BuffComponent.class);
        
        animationComponent.copy(spellData.projectileAC);

        if (spellData.projectileAC.animations.containsKey(State.EFFECT_SELF)) {
            stateComponent.set(State.EFFECT_SELF);
        } else if ("intercept".equals(spellData.name) && !isPlayer(caster)) {
            animationComponent.copy(Mappers.animationMapper.get(caster));
            stateComponent.set(State.INTERCEPT_EFFECT);
        } else if ("pl_intercept".equals(spellData.name) && isPlayer(caster)) {
            // In this branch the buff's own StateComponent is left as created; the player's state
            // and template animation switch to the intercept cast instead.
            StateComponent casterStateComponent = caster.getComponent(StateComponent.class);
            casterStateComponent.set(State.CAST_INTERCEPT);
            EngineWorldWrapper.getInstance().getCharacterTemplate().setSpellAnimation(casterStateComponent.get(), spellData);
        } else {
            stateComponent.set(State.EFFECT);
        }


        TransformComponent transformCaster = Mappers.transformMapper.get(caster);
        transformComponent.pos.x = transformCaster.pos.x;
        transformComponent.pos.y = transformCaster.pos.y;
        transformComponent.bounds.x = transformCaster.bounds.x;
        transformComponent.bounds.y = transformCaster.bounds.y;
        // высота по умолчанию - половина высоты кастера
        transformComponent.bounds.width = getEntitySize(spellData.entityWidth, transformCaster.bounds.width);
        transformComponent.bounds.height = getEntitySize(spellData.entityHeight, transformCaster.bounds.height / 2f);

        buffComponent.init(spellData);
        // Only casters with a CasterComponent and a real snapshot, that is 0 or more, record the
        // cast count on the buff.
        if (Mappers.casterMapper.has(caster) && applyTimeSpellCasts >= 0) {
            buffComponent.applyTimeSpellCasts = applyTimeSpellCasts;
            System.out.println("buffComponent.applyTimeSpellCasts " + buffComponent.applyTimeSpellCasts);
        }
        buffEntity.add(textureComponent);
        buffEntity.add(data);
        buffEntity.add(transformComponent);
        buffEntity.add(animationComponent);
        buffEntity.add(stateComponent);
        buffEntity.add(buffComponent);
        return buffEntity;
    }

    /**
     * The buff exists only as data, with no transform, texture or animation, so nothing is drawn.
     */
    private Entity makeInvisibleBuff(SpellData spellData) {
        Entity buffEntity = engine.createEntity();
        SpellData data = engine.createComponent(SpellData.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        BuffComponent buffComponent = engine.createComponent(BuffComponent.class);
        buffComponent.init(spellData);
        buffEntity.add(data);
        buffEntity.add(stateComponent);
        buffEntity.add(buffComponent);
        return buffEntity;
    }

    private int calcDmg(SpellData spellData, Entity caster) {
        return calcDmg(spellData.damage, Mappers.casterMapper.get(caster).spellDamageMultiplier);
    }

    /**
     * A multiplier of 0 counts as 1, so unset multipliers leave damage unchanged. The result is
     * rounded: 10 × 1.25 = 12.5 becomes 13.
     */
    private int calcDmg(int dmg, float spellDamageMultiplier) {
        float multiplier = spellDamageMultiplier == 0f ? 1f : spellDamageMultiplier;
        return Math.round(dmg * multiplier);
    }

    /**
     * Fires a gravity-affected projectile with magic damage scaled by the caster's multiplier when
     * it has a CasterComponent. Enemy projectiles use a fixed x velocity of -200 instead of
     * spellData.projectileSpeed.
     */
    private void castRange(SpellData spellData, Vector3 casterPos) {
        log.debug("Creating projectile for {}", spellData);
        Entity caster = engine.getEntity(spellData.casterId);
        if (!engine.getEntities().contains(caster, false)) {
            log.debug("Caster was removed from engine!");
            return;
        }

        Entity entity = engine.createEntity();
        AnimationComponent animationComponent = engine.createComponent(AnimationComponent.class);
        SpellData data = engine.createComponent(SpellData.class);
        DMGComponent dmgComponent = engine.createComponent(DMGComponent.class);
        TextureComponent textureComponent = engine.createComponent(TextureComponent.class);
        TransformComponent transformComponent = engine.createComponent(TransformComponent.class);
        StateComponent stateComponent = engine.createComponent(StateComponent.class);
        MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
        GravityComponent gravityComponent = engine.createComponent(GravityComponent.class);

        animationComponent.copy(spellData.projectileAC);

        stateComponent.set(State.PROJECTILE);
        data.casterId = caster.getId();

        // Same fixed bounds and 40 by 120 default size as castAOE.
        transformComponent.bounds.x = 80;
        transformComponent.bounds.y = 100;
        transformComponent.bounds.width = getEntitySize(spellData.entityWidth, 40);
        transformComponent.bounds.height = getEntitySize(spellData.entityHeight, 120);

        entity.add(textureComponent);
        entity.add(data);
        entity.add(dmgComponent);
        entity.add(transformComponent);
        entity.add(movementComponent);
        entity.add(gravityComponent);
        entity.add(animationComponent);
        entity.add(stateComponent);

        // Player shots start at x 60 and fly right. Enemy shots appear 10 units plus the
        // projectile width left of the caster and fly left.
        if (isPlayer(caster)) {
            movementComponent.velocity.add(spellData.projectileSpeed, 10);
            transformComponent.pos.x = 60;
            transformComponent.pos.y = 100;
            Combat.addEvent(entity, TargetType.ENEMY, AttackType.RANGE);
        } else {
            movementComponent.velocity.add(-200, 10);
            transformComponent.pos.x = casterPos.x - transformComponent.bounds.width - 10;
            transformComponent.pos.y = 100;


            Combat.addEvent(entity, TargetType.PLAYER, AttackType.RANGE);
        }
        if (Mappers.casterMapper.has(caster)) {
            dmgComponent.dmg = calcDmg(spellData, caster);
        } else {
            dmgComponent.dmg = spellData.damage;
        }
        dmgComponent.damageType = DMGComponent.DamageType.MAGIC;
        engine.addEntity(entity);
    }

    /**
     * A player caster debuffs every enemy that has HP; any other caster debuffs the first player.
     * Per-target bonuses are added to the shared debuff and self-buff data only for this cast,
     * then restored.
     */
    private void castTargetAll(SpellData spellData) {
        Entity caster = engine.getEntity(spellData.casterId);
        if (!engine.getEntities().contains(caster, false)) {
            log.debug("Caster was removed from engine!");
            return;
        }

        if (Mappers.playerMapper.has(caster)) {
            // кастуем на всех врагов

            ImmutableArray<Entity> enemies = engine.getEntitiesFor(Family.all(EnemyComponent.class, HPComponent.class).get());
            int savedDamage = spellData.damage;
            int savedHeal = spellData.heal;
            // Adds the target count times dmgIncreaseForEachTarget, truncated. For example, 3
            // enemies × 2.5 = 7.5 adds 7. The prior value is saved first.
            if (spellData.debuff != null && spellData.debuff.dmgIncreaseForEachTarget != 0f) {
                savedDamage = spellData.debuff.damage;
                spellData.debuff.damage += (int) (enemies.size() * spellData.debuff.dmgIncreaseForEachTarget);
            }
            // дебаф применяем на всех врагов
            for (final Entity enemy : enemies) {
                if (spellData.debuff != null) castDebuff(spellData.debuff, enemy.getId());
            }
            // In this method the self-buff is cast only when healIncreaseForEachTarget is
            // non-zero; its heal grows with the enemy count the same way damage does.
            if (spellData.selfBuff != null && spellData.selfBuff.healIncreaseForEachTarget != 0f) {
                savedHeal = spellData.selfBuff.heal;
                spellData.selfBuff.heal += (int) (spellData.selfBuff.healIncreaseForEachTarget * enemies.size());
                spellData.selfBuff.casterId=spellData.casterId;
                castBuff(spellData.selfBuff);
            }
            // Restores the saved values, so the next cast starts from the unmodified numbers.
            if (spellData.debuff != null && spellData.debuff.dmgIncreaseForEachTarget != 0f) {
                spellData.debuff.damage = savedDamage;
            }
            if (spellData.selfBuff != null && spellData.selfBuff.healIncreaseForEachTarget != 0f) {
                spellData.selfBuff.heal = savedHeal;
            }
        } else {
            if (spellData.debuff != null && players.size() != 0) {
                castDebuff(spellData.debuff, players.first().getId());
            }

        }

    }

    // возвращает сколько ресурсов было потрачено
    public int consumeResources(Entity caster, SpellData spellData) {
        // Radiation takes precedence: a caster with a radiation component paying a non-zero
        // radiation cost is never charged HP. A cost of -1 spends all current radiation. For
        // example, curRadiation 6 with healForRadiationPoint 3 sets heal to 18.
        if (Mappers.radiationMapper.has(caster) && spellData.radiationCost != 0) {
            RadiationComponent radiationComponent = Mappers.radiationMapper.get(caster);
            int radiationCost;
            if (spellData.radiationCost == -1)
            {
                radiationCost = radiationComponent.curRadiation;
                radiationComponent.consumeRadiation(radiationCost);
            } else {
                radiationCost = spellData.radiationCost;
                radiationComponent.consumeRadiation(spellData.radiationCost);
            }

            if (spellData.healForRadiationPoint != 0) {

                spellData.heal = spellData.healForRadiationPoint * radiationCost;
            }

            if (spellData.blockForRadiationPoint != 0) {
                spellData.block = spellData.blockForRadiationPoint * radiationCost;
            }
            if (spellData.dmgForRadiationPoint != 0) {
                // Damage is added to rather than replaced, so the bonus builds up if the same
                // SpellData is cast again.
                spellData.damage = spellData.damage + spellData.dmgForRadiationPoint*radiationCost;
            }

            // The radiation is given back after it has already scaled heal, block and damage, so
            // the bonuses apply at no net cost.
            if (spellData.notConsumeRadiation) {
                radiationComponent.produceRadiation(radiationCost);
            }
            return radiationCost;
        }
        
        if (Mappers.hpMapper.has(caster) && spellData.hpCost != 0) {
            HPComponent hpComponent = Mappers.hpMapper.get(caster);
            // When takeDamage returns false, hp is forced to 0.
            if (!hpComponent.takeDamage(spellData.hpCost)) {
                hpComponent.hp = 0;
            }
            return spellData.hpCost;
        }
        return 0;
    }

    /**
     * Uses equals-based lookup in the live player family.
     */
    private boolean isPlayer(Entity entity) {
        return players.contains(entity, false);
    }

    /**
     * Casters without a CasterComponent and instant spells are not counted; instant buffs were
     * already applied in update.
     */
    private void increaseCastCount(Entity caster, SpellData spellData) {
        if (!Mappers.casterMapper.has(caster) || spellData.instant) {
            return;
        }
        CasterComponent casterComponent = Mappers.casterMapper.get(caster);
        casterComponent.incCastCount(spellData);

    }

    /**
     * Negative values fall back to the default, and so does NaN, because the comparison is
     * negated. For example, -1 gives defaultVal while 0 stays 0.
     */
    private float getEntitySize(float value, float defaultVal) {
        return !(value >= 0f) ? defaultVal : value;
    }

}
