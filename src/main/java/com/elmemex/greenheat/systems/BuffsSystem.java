/*
 * Runs the lifecycle of buff entities, each tied to a caster through casterId. On the first frame
 * a buff is in CASTED state, it starts a timer for its duration, applies its effect to the caster
 * and queues any one-shot damage or radiation. On every frame it then checks the expiry rules in
 * order: timer finished, spell-cast count, caster stopped, one-hit immunity used, block used up.
 * It removes the buff entity on the first rule that holds; otherwise it ticks damage over time and
 * makes the buff entity follow the caster's position and visibility.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.PlayerComponent;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class BuffsSystem extends IteratingSystem {
    private static final LoggerExt log = LoggerExt.getLogger();

    /**
     * Only stored and returned through its setter and getter; processEntity does not read it.
     */
    private BuffComponent coldbloodBuff = null;

    public BuffsSystem() {
        super(Family.one(BuffComponent.class).get());
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        log.debug("[BuffEffectSystem] Enter processEntity type: {}", entity.getId());
        BuffComponent buff = Mappers.buffMapper.get(entity);
        Entity caster = getEngine().getEntity(buff.casterId);
        log.debug("[BuffEffectSystem] caster get: {}", caster);
        // A buff whose caster is gone or dead is dropped without calling removeEffect. The caster
        // must carry a state component for this check.
        if (caster == null || Mappers.stateMapper.get(caster).get() == State.DIE) {
            getEngine().removeEntity(entity);
            return;
        }
        CasterComponent casterComponent = Mappers.casterMapper.get(caster);

        log.debug("[BuffEffectSystem] apply time:{}", buff.applyTime);
        log.debug("[BuffEffectSystem] applyTimeSpellCasts:{}", buff.applyTimeSpellCasts);
        if (buff.state == BuffComponent.BuffState.CASTED) { // Если бафф только создан

            buff.state = BuffComponent.BuffState.START;

            // duration is in nanoseconds and Timer takes seconds, so 2,000,000,000 becomes 2.0 s.
            // The task only flags FINISH; the removal itself happens in a later processEntity
            // call.
            buff.buffTask = Timer.schedule(new Timer.Task() { // Устанавливаем таймер
                @Override
                public void run() {
                    buff.state = BuffComponent.BuffState.FINISH;
                    buff.buffTask = null;
                }
            }, buff.duration / 1000000000f);

            buff.applyEffect(caster, (PooledEngine) getEngine());

            if (buff.damagePerSecond != 0) {
                // Starts the damage-over-time clock when the effect is applied, so the first tick
                // comes one interval later.
                buff.lastTickTime = TimeUtils.nanoTime();
            }
            // Immediate damage to the holder. It is skipped when damageIfHighMutation is set,
            // because that branch queues its own event.
            if (buff.dmg != 0 && Mappers.hpMapper.has(caster) && buff.damageIfHighMutation == 0)
                Combat.addEvent(entity, TargetType.DEBUFF_HOLDER, AttackType.SELF);
            if (buff.dmgToDamagedEnemies != 0 && Mappers.hpMapper.has(caster)) {
                HPComponent hpComponent = Mappers.hpMapper.get(caster);
                if (hpComponent.hp < hpComponent.fullHp)
                    Combat.addEvent(entity, TargetType.DEBUFF_HOLDER, AttackType.SELF);
            }
            if (buff.dmgIfRadioactive != 0 && Mappers.radioactiveMapper.has(caster)) {
                // Overwrites the buff entity's damage component before queuing, so that component
                // must exist.
                Mappers.dmgMapper.get(entity).dmg = buff.dmgIfRadioactive;
                Combat.addEvent(entity, TargetType.DEBUFF_HOLDER, AttackType.SELF);
            }
            if (buff.generateRadiation != 0) {
                // Radiation goes to the caster if it is the player, otherwise to the first player
                // entity. With no player the method returns, skipping the rest of this frame's
                // checks and the position update.
                Entity player;
                if (Mappers.playerMapper.has(caster))
                    player = caster;
                else {
                    ImmutableArray<Entity> players = getEngine().getEntitiesFor(Family.all(PlayerComponent.class).get());
                    if (players.size() == 0) {
                        return;
                    }
                    player = players.first();
                }
                if (Mappers.radiationMapper.has(player)) {
                    Mappers.radiationMapper.get(player).produceRadiation(buff.generateRadiation);
                }
            }
            if (buff.damageIfHighMutation != 0 && buff.highMutationPoints != 0) {
                Entity player;
                if (Mappers.playerMapper.has(caster))
                    player = caster;
                else {
                    ImmutableArray<Entity> players = getEngine().getEntitiesFor(Family.all(PlayerComponent.class).get());
                    if (players.size() == 0) {
                        return;
                    }
                    player = players.first();
                }
                if (Mappers.radiationMapper.has(player)) {
                    // Damage is raised only at or above the mutation threshold, but the event is
                    // queued either way with whatever damage the component already holds.
                    if (Mappers.radiationMapper.get(player).curRadiation >= buff.highMutationPoints) {
                        Mappers.dmgMapper.get(entity).dmg = buff.damageIfHighMutation;
                    }
                    Combat.addEvent(entity, TargetType.DEBUFF_HOLDER, AttackType.SELF);
                }
            }
        }
        float time = buff.duration;
        log.debug("[BuffEffectSystem] duration:{}", time);
        log.debug("[BuffEffectSystem] durationSpellCasts:{}", buff.durationSpellCasts);
        // A zero duration disables timed expiry here, even though the zero-delay timer still sets
        // FINISH.
        if (time != 0.0f && buff.state == BuffComponent.BuffState.FINISH) {
            buff.state = BuffComponent.BuffState.NULL;
            buff.removeEffect(caster, (PooledEngine) getEngine());
            getEngine().removeEntity(entity);
            return;
        }
        if (buff.durationSpellCasts != 0) {
            // Buffs with a spell damage multiplier above 1 count only damaging casts. For example,
            // durationSpellCasts 3, applied at cast 5 and now at cast 8, gives 3 - (8 - 5) = 0, so
            // the buff expires.
            int curCasts = (buff.spellDamageMultiplier > 1) ? casterComponent.getDmgCastsCount() : casterComponent.getCastsCount();
            if (buff.durationSpellCasts - (curCasts - buff.applyTimeSpellCasts) <= 0) {
                buff.removeEffect(caster, (PooledEngine) getEngine());
                getEngine().removeEntity(entity);
                return;
            }
        } else if (buff.removeOnCharacterStops && Mappers.movementMapper.has(caster)) {
            if (Mappers.movementMapper.get(caster).velocity.x == 0) {
                buff.removeEffect(caster, (PooledEngine) getEngine());
                getEngine().removeEntity(entity);
                return;
            }
        }

        if (buff.oneHitImmune) {
            // The buff lasts as long as the caster's HP immunity flag; once a hit clears that
            // flag, the buff ends.
            if (!Mappers.hpMapper.get(caster).oneHitImmune) {
                buff.removeEffect(caster, (PooledEngine) getEngine());
                getEngine().removeEntity(entity);
                return;
            }
        }

        log.debug("[BuffEffectSystem] block :{}", buff.block);
        // A block buff whose block is used up is removed by identity from the owning player's
        // buffs list, and its state is set to NULL before the entity is removed.
        if (buff.block > 0 && buff.currentBlock == 0) {
            BuffComponent remove = entity.getComponent(BuffComponent.class);
            remove.state = BuffComponent.BuffState.NULL;
            if (Mappers.playerMapper.has(caster)) {
                PlayerComponent owner = Mappers.playerMapper.get(caster);
                owner.buffs.removeValue(remove, true);
            }
            entity.remove(BuffComponent.class);
            getEngine().removeEntity(entity);
            return;
        }

        if (buff.damagePerSecond != 0) {
            // damageInterval is compared with a nanosecond difference. With meleeDps the caster
            // makes a melee attack on an enemy; otherwise the buff entity damages its holder.
            if (TimeUtils.nanoTime() - buff.lastTickTime > buff.damageInterval) {
                buff.lastTickTime = TimeUtils.nanoTime();
                if (buff.meleeDps) {
                    Combat.addEvent(caster, TargetType.ENEMY, AttackType.MELEE);
                } else Combat.addEvent(entity, TargetType.DEBUFF_HOLDER, AttackType.SELF);
            }
        }

        // The caster must have a transform. The buff's own transform and animation visibility
        // mirror the caster's each frame, so its visuals stay on the caster.
        Vector3 pos = Mappers.transformMapper.get(caster).pos;

        if (Mappers.transformMapper.has(entity))
            Mappers.transformMapper.get(entity).pos.set(pos);
        if (Mappers.animationMapper.has(caster) && Mappers.animationMapper.has(entity))
            Mappers.animationMapper.get(entity).isDrawable = Mappers.animationMapper.get(caster).isDrawable;
        log.debug("[BuffEffectSystem] buff position updated to: {}", pos);
    }
    public void setColdbloodBuff(BuffComponent coldbloodBuff) {
        this.coldbloodBuff = coldbloodBuff;
    }

    public BuffComponent getColdbloodBuff() {
        return coldbloodBuff;
    }
}
