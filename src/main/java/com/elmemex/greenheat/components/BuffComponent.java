/*
 * Carries one spell's buff or debuff and applies it to an entity by editing that entity's other
 * components. init copies the values from a SpellData, scaling duration and damageInterval by 1e9
 * into nanoseconds. applyEffect then adds them to the target: hp, block and the shield queue, the
 * melee bonus, the caster multiplier, the movement modifier, immunity and collision flags,
 * visibility and teleport. removeEffect subtracts or clears the same things, relying on snapshots
 * taken during applyEffect, so calls must run init, then applyEffect, then removeEffect. reset
 * readies the pooled instance for another spell.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.CombatTextType;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.systems.BuffsSystem;
import com.elmemex.greenheat.systems.CombatTextSystem;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class BuffComponent implements Component, Pool.Poolable {
    private static final LoggerExt log = LoggerExt.getLogger();

    /**
     * -1 means no speed change: both applyEffect and removeEffect skip the movement modifier only
     * when the value equals -1, and reset restores it.
     */
    public float velocityModifier = -1;
    public float duration;
    /**
     * Set to TimeUtils.nanoTime() each time applyEffect runs.
     */
    public float applyTime;
    public int hp;
    public int heal;
    public int block;
    /**
     * Shield points still left. This starts equal to block and is drained by
     * HPComponent.takeDamage, while block keeps the original amount and decides whether the buff
     * sits in the shield queue.
     */
    public int currentBlock;
    public String spellName;
    public boolean buffTable;
    public boolean isDebuff;
    /**
     * Compared with the target entity's id: a buff is added to or removed from a player's buff or
     * debuff lists only when that player entity is its own caster.
     */
    public long casterId;
    public BuffState state;
    public int dmg;
    public boolean deactivateCDs;
    public int damagePerSecond;
    public int damageIfHighMutation;
    public int highMutationPoints;
    public long lastTickTime;
    // delay between damage ticks in nanotime
    public float damageInterval;
    public int meleeDmg;
    public float spellDamageMultiplier;
    public float amplifyMagicDamage;
    public float teleport;
    public SpellData spellData;
    public boolean noEnemyCollisions;
    public boolean noSpellsCollision;
    public boolean oneHitImmune;
    public float reduceMaxHP;
    /**
     * Snapshots taken in applyEffect when reduceMaxHP is set; removeEffect uses them to give back
     * the removed hp.
     */
    private int oldHP;
    private int oldReducedHP;
    public float dmgIncreaseForEachTarget;
    public float healIncreaseForEachTarget;

    public boolean meleeDps;
    public float healDamagePercent;
    public boolean hideHeroView;
    public boolean immunity;
    public boolean physImmunity;
    public boolean removeOnCharacterStops;
    public int healForRadiationPoint;
    public int radiationCost;
    public int blockForRadiationPoint;
    public int dmgToDamagedEnemies;
    public int generateRadiation;
    public int generateRadiationOnHit;
    public int dmgIfRadioactive;

    /**
     * Cached result of toString, cleared by reset.
     */
    private String toStringValue = null;

    public enum BuffState {NULL, CASTED, START, FINISH}

    ;
    public int durationSpellCasts;
    public int applyTimeSpellCasts = -1;
    /**
     * Scheduled task tied to this buff; reset cancels it.
     */
    public Timer.Task buffTask;

    /**
     * Must run before the effect methods, because removeEffect reads spellData.name
     * unconditionally. For example, a spell duration of 2.5 becomes 2,500,000,000 here, the same
     * unit as the nanoTime stamp in applyTime.
     */
    public void init(SpellData spellData) {
        this.spellData = spellData;
        buffTable = spellData.buffTable;
        spellName = spellData.name;
        state = BuffComponent.BuffState.CASTED;
        dmg = spellData.damage;
        casterId = spellData.casterId;
        spellDamageMultiplier = spellData.spellDamageMultiplier;
        meleeDmg = spellData.meleeDmg;
        heal = spellData.heal;
        radDec = spellData.radDec;
        hp = spellData.hp;
        block = spellData.block;
        currentBlock = spellData.block;
        velocityModifier = spellData.velocityModifier;
        duration = spellData.duration * 1000000000.0F;
        deactivateCDs = spellData.deactivateCDs;
        durationSpellCasts = spellData.durationSpellCasts;
        damagePerSecond = spellData.damagePerSecond;
        // Zeroed so that no tick time carries over from an earlier spell on this pooled object.
        lastTickTime = 0;
        damageInterval = spellData.damageInterval * 1000000000.0F;
        amplifyMagicDamage = spellData.amplifyMagicDamage;
        teleport = spellData.teleport;
        noEnemyCollisions = spellData.noEnemyCollisions;
        noSpellsCollision = spellData.noSpellsCollision;
        oneHitImmune = spellData.oneHitImmune;
        reduceMaxHP = spellData.reduceMaxHP;
        dmgIncreaseForEachTarget = spellData.dmgIncreaseForEachTarget;
        healIncreaseForEachTarget = spellData.healIncreaseForEachTarget;
        healDamagePercent = spellData.healDamagePercent;
        hideHeroView = spellData.hideHeroView;
        meleeDps = spellData.meleeDps;
        immunity = spellData.immunity;
        physImmunity = spellData.physImmunity;
        removeOnCharacterStops = spellData.removeOnCharacterStops;
        healForRadiationPoint = spellData.healForRadiationPoint;
        radiationCost = spellData.radiationCost;
        blockForRadiationPoint = spellData.blockForRadiationPoint;
        dmgToDamagedEnemies = spellData.dmgToDamagedEnemies;
        generateRadiation = spellData.generateRadiation;
        generateRadiationOnHit = spellData.generateRadiationOnHit;
        dmgIfRadioactive = spellData.dmgIfRadioactive;
        damageIfHighMutation = spellData.damageIfHighMutation;
        highMutationPoints = spellData.highMutationPoints;
    }

    public int radDec;
    public boolean nextSpellImprove;

    public void applyEffect(Entity entity, PooledEngine engine) {
        log.debug("[BuffComponent] applyEffect to id {}", entity.getId());
        applyTime = TimeUtils.nanoTime();
        CasterComponent casterComponent = null;
        if (Mappers.casterMapper.has(entity)) {
            casterComponent = Mappers.casterMapper.get(entity);
        }
        // The player's buff lists get this buff only when the player cast it on itself and
        // buffTable is set; isDebuff picks which list.
        if ((Mappers.playerMapper.has(entity) && casterId == entity.getId())) {
            if (buffTable) {
                if (isDebuff)
                    Mappers.playerMapper.get(entity).debuffs.add(this);
                else Mappers.playerMapper.get(entity).buffs.add(this);
            }
        }
        // Drop entities are left unchanged apart from the list step above.
        if (Mappers.dropMapper.has(entity)) {
            return;
        }
        // The coldblood buff is also registered with BuffsSystem, and removeEffect sets that back
        // to null.
        if ("pl_coldblood".equals(spellName)) {
            engine.getSystem(BuffsSystem.class).setColdbloodBuff(this);
        }
        if (Mappers.transformMapper.has(entity) && Mappers.hpMapper.has(entity)) {
            HPComponent hpComponent = Mappers.hpMapper.get(entity);
            // hp and block are added as flat amounts here and subtracted in removeEffect. heal
            // instead goes through HPComponent.heal, which caps at fullHp, and also shows a heal
            // combat text.
            hpComponent.hp += hp;
            hpComponent.block += currentBlock;
            if (heal > 0) {
                hpComponent.heal(heal);
                engine.getSystem(CombatTextSystem.class).drawCombatText(Mappers.transformMapper.get(entity).pos, CombatTextType.HEAL, heal);
            }
            if (radDec > 0) {
                Mappers.radiationMapper.get(entity).consumeRadiation(radDec);
            }
            // Queued at the back, so HPComponent.takeDamage drains older shields first.
            if (block > 0) {
                hpComponent.shields.addLast(this);
            }
        }
        // The spell stays disabled from here until removeEffect sets spellData.enabled back to
        // true.
        if (casterComponent != null && deactivateCDs) {
            spellData.enabled = false;
            casterComponent.deactivateCDs = deactivateCDs;
        }
        if (durationSpellCasts != 0) {
            spellData.enabled = false;
        }
        if (casterComponent != null) {
            // Multipliers from several buffs add up on the caster; removeEffect subtracts this
            // buff's share.
            casterComponent.spellDamageMultiplier += spellDamageMultiplier;
        }
        if (Mappers.dmgMapper.has(entity)) {
            DMGComponent dmgComponent = Mappers.dmgMapper.get(entity);
            dmgComponent.meleeDmgBonus += meleeDmg;
        }
        // The modifier map is keyed by this buff, so removeEffect can take out exactly this entry.
        if (velocityModifier != -1f && Mappers.movementMapper.has(entity)) {
            Mappers.movementMapper.get(entity).modifiers.put(this, velocityModifier);
        }
        // Teleport adds a TeleportationComponent carrying the distance and hides the sprite. A
        // player is also switched to HIDDEN and given the spell's animation.
        if (teleport != 0) {
            TeleportationComponent teleportationComponent = engine.createComponent(TeleportationComponent.class);
            teleportationComponent.distance = teleport;
            entity.add(teleportationComponent);
            Mappers.animationMapper.get(entity).isDrawable = false;

            if (Mappers.playerMapper.has(entity) && Mappers.stateMapper.has(entity)) {
                StateComponent stateComponent = Mappers.stateMapper.get(entity);
                stateComponent.set(State.HIDDEN);
                EngineWorldWrapper.getInstance().getCharacterTemplate().setSpellAnimation(stateComponent.get(), spellData);
            }
        }
        if (Mappers.hpMapper.has(entity)) {
            // Assigned rather than added, so the most recently applied buff sets the value, and
            // removeEffect sets it to 0.
            Mappers.hpMapper.get(entity).amplifyMagicDamage = this.amplifyMagicDamage;
        }
        if (noEnemyCollisions && Mappers.transformMapper.has(entity)) {
            Mappers.transformMapper.get(entity).noEnemyCollisions = noEnemyCollisions;
        }
        if (noSpellsCollision && Mappers.transformMapper.has(entity)) {
            Mappers.transformMapper.get(entity).noSpellsCollision = noSpellsCollision;
        }
        if (oneHitImmune && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).oneHitImmune = true;
        }
        // reduceMaxHP is a percentage of current hp, truncated to int. For example, hp 200 with
        // reduceMaxHP 25 gives 200 - 50 = 150, and oldHP 200 and oldReducedHP 150 are kept for
        // removeEffect.
        if (reduceMaxHP != 0 && Mappers.hpMapper.has(entity)) {
            HPComponent hpComponent = Mappers.hpMapper.get(entity);
            oldHP = hpComponent.hp;
            hpComponent.hp -= (int) (hpComponent.hp * reduceMaxHP / 100);
            oldReducedHP = hpComponent.hp;
        }

        if (hideHeroView) {
            AnimationComponent animationComponent = Mappers.animationMapper.get(entity);
            animationComponent.isDrawable = false;
        }
        if (immunity && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).immunity = true;
        }
        if (physImmunity && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).physImmunity = true;
        }
        if (generateRadiationOnHit != 0 && Mappers.radiationMapper.has(entity)) {
            Mappers.radiationMapper.get(entity).generateRadiationOnHit = generateRadiationOnHit;
        }
    }

    /**
     * Undoes applyEffect on the same entity. Most steps test the same fields as applyEffect, so
     * only the effects this buff carries are reversed.
     */
    public void removeEffect(Entity entity, PooledEngine engine) {
        log.debug("[BuffComponent] removeEffect from id {}", entity.getId());
        CasterComponent casterComponent = null;
        if (Mappers.casterMapper.has(entity)) {
            casterComponent = Mappers.casterMapper.get(entity);
        }
        // Removal from the player lists is by identity and, unlike in applyEffect, does not check
        // buffTable; a buff that is not in the list is simply not found.
        if ((Mappers.playerMapper.has(entity) && casterId == entity.getId())) {
            if (isDebuff)
                Mappers.playerMapper.get(entity).debuffs.removeValue(this, true);
            else Mappers.playerMapper.get(entity).buffs.removeValue(this, true);
        }
        if (Mappers.dropMapper.has(entity)) return;
        if ("pl_coldblood".equals(spellName)) {
            engine.getSystem(BuffsSystem.class).setColdbloodBuff(null);
        }
        if (Mappers.hpMapper.has(entity)) {
            HPComponent hpComponent = Mappers.hpMapper.get(entity);
            // hp is floored at 1, so taking back an hp bonus never kills the entity, and block is
            // floored at 0.
            hpComponent.hp -= hp;
            if (hpComponent.hp <= 0) hpComponent.hp = 1;
            hpComponent.block -= currentBlock;
            if (hpComponent.block <= 0) hpComponent.block = 0;
            if (block > 0) {
                hpComponent.shields.removeValue(this, true);
            }
        }
        if (casterComponent != null && deactivateCDs) {
            spellData.enabled = true;
            casterComponent.deactivateCDs = false;
        }
        if (durationSpellCasts != 0) {
            spellData.enabled = true;
        }
        if (casterComponent != null && spellDamageMultiplier != 0) {
            casterComponent.spellDamageMultiplier -= spellDamageMultiplier;
        }
        if (Mappers.dmgMapper.has(entity)) {
            DMGComponent dmgComponent = Mappers.dmgMapper.get(entity);
            dmgComponent.meleeDmgBonus -= meleeDmg;
        }
        if (velocityModifier != -1f && Mappers.movementMapper.has(entity)) {
            Mappers.movementMapper.get(entity).modifiers.remove(this);
        }
        if (Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).amplifyMagicDamage = 0;
        }
        if (teleport != 0) {
            AnimationComponent animationComponent = Mappers.animationMapper.get(entity);
            animationComponent.isDrawable = true;
            // The player plays the blink effect. A timer then switches it to RUN with the run
            // animation 0.29 s later, unless by then the game has ended or the entity's state is
            // DIE.
            if (Mappers.playerMapper.has(entity)) {
                StateComponent casterState = entity.getComponent(StateComponent.class);
                casterState.set(State.PL_BLINK_EFFECT);
                EngineWorldWrapper.getInstance().getCharacterTemplate().setSpellAnimation(casterState.get(), spellData);
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        StateComponent stateComponent = Mappers.stateMapper.get(entity);
                        boolean isDead = (stateComponent.get() == State.DIE);
                        if (!GameState.getInstance().isEnd() && !isDead) {
                            casterState.set(State.RUN);
                            EngineWorldWrapper.getInstance().getCharacterTemplate().setRunAnimation();
                        }
                    }
                }, 0.29f);
            } else {
                AnimationComponent ac = Mappers.animationMapper.get(entity);
                ac.isDrawable = true;
            }
        }
        if (noEnemyCollisions && Mappers.transformMapper.has(entity)) {
            Mappers.transformMapper.get(entity).noEnemyCollisions = false;
        }
        if (noSpellsCollision && Mappers.transformMapper.has(entity)) {
            Mappers.transformMapper.get(entity).noSpellsCollision = false;
        }
        if (oneHitImmune && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).oneHitImmune = false;
        }
        if (reduceMaxHP != 0 && Mappers.hpMapper.has(entity)) {
            HPComponent hpComponent = Mappers.hpMapper.get(entity);
            // restore the hp from before the reduction, minus damage taken meanwhile
            if (hpComponent.hp == oldReducedHP) {
                hpComponent.hp = oldHP;
            } else
                hpComponent.hp = oldHP - (oldReducedHP - hpComponent.hp);
        }
        if (hideHeroView) {
            AnimationComponent animationComponent = Mappers.animationMapper.get(entity);
            animationComponent.isDrawable = true;
        }
        if (immunity && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).immunity = false;
        }
        if (physImmunity && Mappers.hpMapper.has(entity)) {
            Mappers.hpMapper.get(entity).physImmunity = false;
        }
        if (generateRadiationOnHit != 0 && Mappers.radiationMapper.has(entity)) {
            Mappers.radiationMapper.get(entity).generateRadiationOnHit = 0;
        }
        // Ending pl_intercept puts the player animation back to the character template's cast-run
        // animation.
        if ("pl_intercept".equals(spellData.name)) {
            EngineWorldWrapper.getInstance().getPlayerAnimation().setAnimation(EngineWorldWrapper.getInstance().getCharacterTemplate().castRun());
        }
    }

    @Override
    public String toString() {
        if (toStringValue == null) {
            toStringValue = super.toString();
        }
        return toStringValue;
    }

    @Override
    public void reset() {
        log.debug("[BuffComponent] reset() call, casterId = {}", casterId);
        isDebuff = false;
        casterId = 0;
        duration = 0;
        applyTime = 0;
        hp = 0;
        toStringValue = null;
        velocityModifier = -1;
        block = 0;
        deactivateCDs = false;
        dmg = 0;
        meleeDmg = 0;
        spellDamageMultiplier = 0;
        amplifyMagicDamage = 0;
        durationSpellCasts = 0;
        applyTimeSpellCasts = -1;
        teleport = 0;
        if (buffTask != null) {
            buffTask.cancel();
        }
        buffTask = null;
    }
}
