/*
 * Resolves queued combat events each frame: Combat.eventQueue is drained and each event's source
 * entity is matched against every HP-bearing entity. A hit applies damage with magic amplification
 * and immunities, shows combat text, triggers passives and buffs, and kills targets whose HP runs
 * out. Melee and ranged events end at their first hit, while AOE events are put back on the queue
 * to hit one more target per frame. The level is ended as soon as the first player is gone or has
 * no HP left. CombatTextSystem and SpellCastSystem must be registered on the same engine, since
 * hits call them.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector3;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.CombatEvent;
import com.elmemex.greenheat.combat.CombatTextType;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.screens.EndLevelType;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.passives.PassiveController;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.assets.UiAssets;
import com.elmemex.greenheat.utils.DieHelper;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.ArrayList;
import java.util.Collection;

public class CombatSystem extends EntitySystem {
    private static final LoggerExt log = LoggerExt.getLogger();
    private Engine engine;
    private UiAssets uiAssets;
    private EngineWorldWrapper engineWorldWrapper = EngineWorldWrapper.getInstance();

    private ImmutableArray<Entity> combatants;
    private ImmutableArray<Entity> enemies;
    private ImmutableArray<Entity> players;
    private ComponentMapper<HPComponent> hpm;
    private ComponentMapper<DMGComponent> dmgm;
    private ComponentMapper<TransformComponent> tm;
    private ComponentMapper<PlayerComponent> pm;
    private ComponentMapper<EnemyComponent> em;
    private ComponentMapper<StateComponent> sm;
    private ComponentMapper<MovementComponent> mm;
    private ComponentMapper<AnimationComponent> am;
    private ComponentMapper<SpellData> spm;

    private EventCaller eventCaller = EventCaller.getInstance();
    private Statistic stats;

    public CombatSystem(UiAssets uiAssets) {
        this.uiAssets = uiAssets;
        hpm = ComponentMapper.getFor(HPComponent.class);
        dmgm = ComponentMapper.getFor(DMGComponent.class);
        tm = ComponentMapper.getFor(TransformComponent.class);
        pm = ComponentMapper.getFor(PlayerComponent.class);
        em = ComponentMapper.getFor(EnemyComponent.class);
        sm = ComponentMapper.getFor(StateComponent.class);
        mm = ComponentMapper.getFor(MovementComponent.class);
        am = ComponentMapper.getFor(AnimationComponent.class);
        spm = ComponentMapper.getFor(SpellData.class);
        stats = engineWorldWrapper.getStats();
    }

    @Override
    public void addedToEngine(Engine engine) {
        this.engine = engine;
        combatants = engine.getEntitiesFor(Family.all(HPComponent.class).get());
        players = engine.getEntitiesFor(Family.all(PlayerComponent.class).get());
        enemies = engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
    }

    @Override
    public void update(float dt) {
        // This check is repeated every frame, so endLevel keeps being called while the player
        // stays dead or missing.
        if (players.size() == 0 || Mappers.hpMapper.get(players.first()).hp <= 0) {
            eventCaller.endLevel(EndLevelType.PLAYER_DIED);
            return;
        }

        // The family is fetched again here so that entities added since the last frame are
        // included.
        combatants = engine.getEntitiesFor(Family.all(HPComponent.class).get());
        Collection<CombatEvent> rememberList = new ArrayList<>();
        CombatEvent event;
        // Kept events are collected aside and re-queued only after the drain; re-adding them
        // inside the loop would make it never empty. Dropped events go back to Combat's pool.
        while (!Combat.eventQueue.isEmpty()) {
            event = Combat.eventQueue.poll();
            if (processEvent(event)) {
                rememberList.add(event);
            } else {
                Combat.freeEvent(event);
            }
        }
        Combat.eventQueue.addAll(rememberList);
    }

    /**
     * Returns true when the event must stay queued for the next frame, and false when it is
     * finished or its source is gone.
     */
    private boolean processEvent(CombatEvent event) {
        int dmg;
        Entity from = event.from;
        // A source already removed from the engine cannot deal damage, so its event is dropped.
        if (!engine.getEntities().contains(from, false)) {
            return false;
        }

        TransformComponent ft = tm.get(from);
        DMGComponent fDmg = dmgm.get(from);
        MovementComponent fm = mm.get(from);

        // A buff or debuff entity damages the entity whose id is stored as its casterId. This
        // branch always finishes the event, and if that entity is gone nothing happens.
        if (event.to == TargetType.DEBUFF_HOLDER) {

            long casterId = Mappers.buffMapper.get(from).casterId;

            Entity player = engine.getEntity(casterId);
            if (player != null) {
                HPComponent hp = Mappers.hpMapper.get(player);
                dmg = fDmg.getDmg();
                if (fDmg.damageType == DMGComponent.DamageType.MAGIC) {
                    // Example: 20 magic damage with amplifyMagicDamage 50 becomes 20 + 10 = 30.
                    dmg += (int) (dmg * (hp.amplifyMagicDamage / 100f));
                }
                createCombatText(player, ft.pos, fDmg.damageType, dmg);
                if (!hp.takeDamage(dmg)) {
                    hp.hp = 0;
                    scheduleStopping(Mappers.movementMapper.get(player));
                    DieHelper.scheduleDie(engine, player);
                }

                actionsOnEnemyHit(from, player, dmg);

            }
            return false;
        }

        // Targets are skipped when they are the source itself, are already in the DIE state, or
        // have left the engine.
        for (Entity enemy : combatants) {
            StateComponent state = sm.get(enemy);
            if (!enemy.equals(from) && state.get() != State.DIE && engine.getEntities().contains(enemy, false)) {
                // hitByAOE holds every target this AOE event has already struck, so each target is
                // damaged at most once per event.
                if (event.attackType == AttackType.AOE && event.hitByAOE.contains(enemy, false)) {
                    continue; // Пропускаем врага, если он уже был поражен атакой AOE
                }
                HPComponent hp = hpm.get(enemy);
                TransformComponent et = tm.get(enemy);
                log.debug("sourceID {}", from.getId());
                log.debug(" {}", ft);
                log.debug(" {}", ft.bounds);

                // A target flagged noSpellsCollision ignores every source that carries SpellData.
                if (Mappers.spellDataMapper.has(from) && et.noSpellsCollision) {
                    continue;
                }

                if (isTargetInRange(event, ft.pos, ft.bounds.width, fDmg.meleeRange, enemy)) {

                    // Immunity and passive triggers are handled inside calculateDamage, before any
                    // amplification.
                    dmg = calculateDamage(from, enemy, fDmg, hp);

                    // A debuff attached to the source is cast onto the struck target by its entity
                    // id.
                    if (Mappers.debuffMapper.has(from)) {
                        if (Mappers.debuffMapper.get(from).debuffSpellData != null) {
                            engine.getSystem(SpellCastSystem.class).castDebuff(Mappers.debuffMapper.get(from).debuffSpellData, enemy.getId());
                        }
                    }

                    if (fDmg.damageType == DMGComponent.DamageType.MAGIC) {
                        // The same amplification as the debuff branch, but here dmg is multiplied
                        // by the percentage before the division.
                        dmg += (int) (dmg * hp.amplifyMagicDamage / 100f);
                    }

                    // Physical immunity zeroes any melee hit and any physical-type damage, so
                    // magic from a ranged or AOE source still gets through.
                    if (hp.physImmunity && (event.attackType == AttackType.MELEE || fDmg.damageType == DMGComponent.DamageType.PHYSICAL)) {
                        dmg = 0;
                    }

                    // The text is created after immunity, so an immune target shows 0.
                    createCombatText(enemy, et.pos, fDmg.damageType, dmg);

                    if (Mappers.radiationMapper.has(from)) {
                        if (Mappers.radiationMapper.get(from).generateRadiationOnHit != 0) {
                            // Radiation builds up on the source only from melee hits, and only
                            // when it has a non-zero generateRadiationOnHit.
                            if (event.attackType == AttackType.MELEE) {
                                RadiationComponent r = Mappers.radiationMapper.get(from);
                                r.produceRadiation(r.generateRadiationOnHit);
                            }
                        }
                    }

                    // When takeDamage returns false, HP is clamped to 0, kill passives and buffs
                    // run, the global kill counter rises and death is scheduled.
                    if (!hp.takeDamage(dmg)) {
                        hp.hp = 0;
                        actionsOnEnemyDie(from, enemy);
                        PlayerComponent.enemiesSlain++;
                        DieHelper.scheduleDie(engine, enemy);
                    }

                    // A hit sound is played only for targets that have an EnemyComponent and no
                    // PlayerComponent.
                    if (pm.has(enemy) || !em.has(enemy)) {
                        PlayerComponent p = pm.get(enemy);
                    } else {
                        EnemyComponent e = em.get(enemy);
                        uiAssets.soundManager.playNpcSound(e.hitSound);
                    }

                    switch (event.attackType) {
                        // A projectile is stopped and scheduled to die on its first hit, then
                        // falls through to the hit actions.
                        case RANGE:
                            log.error("event.attackType == AttackType.RANGE dddd");

                            if (fm != null) {
                                fm.velocity.x = 0;
                            }
                            DieHelper.scheduleDie(engine, from);
                            log.debug("event.attackType == AttackType.RANGE");
                            break;
                        // An AOE event records the target and stays queued without running the hit
                        // buffs, so it hits one more target on each later frame.
                        case AOE:
                            event.hitByAOE.add(enemy);
                            return true;
                    }

                    // Melee and ranged hits end here, so each of these events damages only the
                    // first target found in range.
                    actionsOnEnemyHit(from, enemy, dmg);
                    return false;

                } else if (event.attackType == AttackType.MELEE) {
                    if (Mappers.spellDataMapper.has(from)) {

                        engine.removeEntity(from);
                    }
                }
            }
        }
        // Sources past x 800 are treated as off-screen, and their events are dropped.
        if (ft.pos.x > 800) {
            return false;
        }

        // No target was hit in range, so only ranged and AOE events wait for a later frame.
        return isEventMustBeSaved(event);
    }

    /**
     * Damage to a player uses PLAYER_INCOME_DAMAGE whatever its type; otherwise magic shows as
     * SPELL and everything else as ATTACK.
     */
    private void createCombatText(Entity enemy, Vector3 pos, DMGComponent.DamageType damageType, int dmg) {
        CombatTextType combatTextType = pm.has(enemy) ? CombatTextType.PLAYER_INCOME_DAMAGE : damageType == DMGComponent.DamageType.MAGIC ? CombatTextType.SPELL : CombatTextType.ATTACK;
        engine.getSystem(CombatTextSystem.class).drawCombatText(pos, combatTextType, dmg);
    }

    private int calculateDamage(Entity from, Entity enemy, DMGComponent fDmg, HPComponent hp) {
        int dmg;
        // Either flag blocks the hit and clears oneHitImmune, which uses up a one-shot immunity.
        // Passives fire only when damage is actually dealt.
        if (hp.oneHitImmune || hp.immunity) {
            dmg = 0;
            hp.oneHitImmune = false;
        } else {
            // ON_HIT runs with the attacker first, and ON_TAKE_DAMAGE with the target first,
            // before the damage value is read.
            PassiveController.trigger(PassiveHook.ON_HIT, from, enemy);
            PassiveController.trigger(PassiveHook.ON_TAKE_DAMAGE, enemy, from);
            dmg = fDmg.getDmg();
        }
        return dmg;
    }

    private void actionsOnEnemyDie(Entity source, Entity enemy) {

        // Kill passives are credited to a player or enemy source directly. For a spell, they go to
        // the entity whose id is stored as its casterId.
        if (Mappers.playerMapper.has(source) || Mappers.enemyMapper.has(source)) {
            PassiveController.trigger(PassiveHook.ON_ENEMY_DIE, source, enemy);
        } else if (Mappers.spellDataMapper.has(source)) {
            SpellData spellDataSource = Mappers.spellDataMapper.get(source);
            Entity caster = engine.getEntity(spellDataSource.casterId);
            PassiveController.trigger(PassiveHook.ON_ENEMY_DIE, caster, enemy);
        }

        if (Mappers.enemyMapper.has(enemy)) {
            Mappers.artificialMapper.get(enemy).doDie(enemy);
        }

        HPComponent enemyHpComponent = null;

        if (Mappers.hpMapper.has(enemy)) {
            enemyHpComponent = Mappers.hpMapper.get(enemy);
        }

        // A kill-triggered self buff gets its heal set from the victim's full HP before it is
        // cast. Example: fullHp 200 at healEnemyHPPercent 25 gives heal 50.
        if (Mappers.selfBuffMapper.has(source)) {
            SpellData spell = Mappers.selfBuffMapper.get(source).spellData;
            if (spell.onEnemyDie) {
                if (spell.healEnemyHPPercent != 0 && enemyHpComponent != null) {
                    spell.heal = (int) ((enemyHpComponent.fullHp * spell.healEnemyHPPercent) / 100f);
                }
                engine.getSystem(SpellCastSystem.class).castBuff(spell);
            }
        }
    }

    /**
     * Writes the heal into the shared SpellData before casting. Example: 40 damage at
     * healDamagePercent 50 gives heal 20. With a zero percent, the earlier heal value is kept.
     */
    private void actionsOnEnemyHit(Entity source, Entity enemy, int dmg) {
        if (Mappers.selfBuffMapper.has(source)) {
            SpellData spell = Mappers.selfBuffMapper.get(source).spellData;
            if (spell.onEnemyHit) {
                if (spell.healDamagePercent != 0) {
                    spell.heal = (int) ((dmg * spell.healDamagePercent) / 100f);
                }
                engine.getSystem(SpellCastSystem.class).castBuff(spell);
            }
        }
    }

    private boolean isTargetInRange(CombatEvent event, Vector3 pos, float width, int meleeRange, Entity enemy) {
        TransformComponent et = tm.get(enemy);
        float enemyLeft;
        float enemyRight;
        // As named, sourceLeft is the source's right edge, pos.x + width, and sourceRight is its
        // left edge, pos.x.
        float sourceLeft = pos.x + width;
        float sourceRight = pos.x;

        // Attacks aimed at ENEMY reach rightward from the source's right edge to any entity other
        // than the first player. Attacks aimed at PLAYER reach leftward from the source's left
        // edge to the first player only. Other target types never hit.
        switch (event.to) {
            case ENEMY:
                if (!enemy.equals(players.first())) {
                    enemyLeft = et.pos.x;
                    enemyRight = et.pos.x + et.bounds.width;
                    if (event.attackType == AttackType.MELEE) {
                        sourceLeft += meleeRange;
                    }
                    // Inclusive test. Example: source x 100, width 50, meleeRange 30 gives a point
                    // at 180; an enemy at x 170 with width 40 spans 170 to 210, so it is hit.
                    return (enemyRight >= sourceLeft) && (sourceLeft >= enemyLeft);
                }
                break;
            case PLAYER:
                if (players.size() > 0 && enemy.equals(players.first())) {
                    enemyLeft = et.pos.x;
                    enemyRight = et.pos.x + et.bounds.width;
                    if (event.attackType == AttackType.MELEE) {
                        sourceRight -= meleeRange;
                    }
                    // Strict test: a point falling exactly on the player's edge misses.
                    return (sourceRight > enemyLeft) && (sourceRight < enemyRight);
                }
                break;
        }
        return false;
    }

    /**
     * Ranged and AOE events stay queued until they hit or leave; everything else is dropped.
     */
    private boolean isEventMustBeSaved(CombatEvent event) {
        switch (event.attackType) {
            case RANGE:
            case AOE:
                return true;
        }
        return false;
    }

    private void scheduleStopping(MovementComponent fm) {
        final float velocityX = fm.velocity.x;
    }
}
