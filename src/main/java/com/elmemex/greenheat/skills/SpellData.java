package com.elmemex.greenheat.skills;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.states.State;

/**
 * Holds all the necessary information about a spell
 */
public class SpellData implements Component {

    /**
     * false makes castPlayerSpell return before any check.
     */
    public boolean enabled = true;
    /**
     * For loaded player spells, compareSpells drops the first three characters, expecting the
     * "pl_" prefix.
     */
    public String name;                     // spellID
    public String plName;                   // player spell name (has 'pl_')
    public SpellType type;                  // spell type RANGE\MELEE\BUFF...
    public float interruptTime = 0;         // needed if spell is interrupted
    public int damage = 0;                  // spell damage
    public float spellDamageMultiplier = 0; // if spell should increase base attack damage by a certain % within itself
    public int meleeDmg = 0;                // if spell should do SPECIFIC damage during MELEE\channeling cast
    public int spellPoints;                 // how much spell points are assigned to spell
    /**
     * Passed on to SpellsComponent.Cooldown; zero gives a cooldown that is ready again at the
     * next cooldown tick.
     */
    public long cd;                         // if spell have a cd
    /**
     * In seconds. Cooldown entries store it multiplied by 1e9 as nanoseconds.
     */
    public float castTime;                  // if the spell has a cast time
    public float damageInterval;            // interval between spell damages
    public float duration;                  // duration of the spell
    public int durationSpellCasts;
    public float reduceMaxHP;
    public int increaseMaxHP;
    public int heal;
    public float healEnemyHPPercent;        // heal % of enemy hp to target if spell is heal effect
    public int increaseAttackDmg;           // increase attack dmg;
    public int absorbdmg = 0;               // spell absorb damage.
    public float velocityModifier;          // spells like intercept have speed modifier - entity will change speed for period of time
    public int projectileSpeed = 0;         // projectile speed
    public Vector3 explosivePosition = null;// if spell is projectile, it should explode (or not) at the end of its lifespan
    public float amplifyMagicDamage;        // increase all sub spells damage by a certain %
    public float teleport;                  // teleport target x distance forward\backward
    public String castSound;
    public Drawable icon;
    public Drawable iconLocked;
    public Drawable iconNotLearned;

    //spell states
    public State cast;
    public State effect;
    public State projectile;
    public AnimationComponent effectAC;
    public AnimationComponent projectileAC;

    public Entity fakeEntity = null;
    public PassiveHook passiveHook;  // hooks, that enabled by passive spell, and called by spells casts and entity damages

    public boolean buffTable;

    public boolean immunity;      // spell makes caster be immunity from damage sources for some period of time
    public boolean physImmunity; // spell makes caster immune to physical damage
    public boolean oneHitImmune;  // spell makes target immune from next hit for some period of time
    public boolean meleeDps; // spell applies all melee dmg modifiers

    public float entityWidth;   // projectile size
    public float entityHeight;

    public boolean removeOnCharacterStops;   // spell may be removed from spellsQueue (event) if player stops it's movement (for channeling spells)
    public boolean nextSpellImprove; // next spell have improved power
    public float healDamagePercent;
    public boolean deactivateCDs;
    public boolean damageBlockedByRadiation;
    public float healIncreaseForEachTarget;
    public float dmgIncreaseForEachTarget;
    public int generateRadiation;

    public boolean onEnemyHit;
    public boolean onEnemyDie;
    /**
     * Only instant, non-item casts add to the caster's cast count in castPlayerSpell.
     */
    public boolean instant;

    /**
     * For enemy casters this may be replaced from spellDataOverride.
     */
    public int block;

    public SpellData debuff;// some spells can apply debuff to enemies
    public SpellData selfBuff; // some spells can apply buff to player
    /**
     * Items never get the coldblood free cast and never add to the cast count.
     */
    public boolean isItem;

    /**
     * 0 means no cost. A positive value needs at least that much radiation. -1 needs any radiation
     * above 0.
     */
    public int radiationCost; // spell require radiation points to cast

    public int blockForRadiationPoint; // +n block for each radiationPoint
    public int healForRadiationPoint; // +n heal for each radiationPoint
    public int dmgForRadiationPoint;  // +n dmg for each radiationPoint
    public float damagePerRadiationPoint; // +n dmg(%) for each radiationPoint
    public float meleeDamagePerRadiationPoint; // +n melee dmg(%) for each radiationPoint
    public int damagePerSecond;
    public float damageReductionPercent;
    public int damageToAttacker;
    public boolean notConsumeRadiation;
    public int radDec;

    public int generateRadiationOnHit;

    public int highMutationPoints;
    public int damageIfHighMutation;

    public int dmgToDamagedEnemies;

    public int increaseRadiationPoints;
    public int activateRadiationLessThan;

    public boolean noEnemyCollisions;// projectile shouldn't get damage, but pass throw enemies
    public boolean noSpellsCollision;
    public boolean hideHeroView;
    public int dmgIfRadioactive;
    public int chance; // chance of event trigger
    public boolean resetSpellCooldown;


    @Override
    public String toString() {
        // Only name and casterId, which is enough to tell entries apart in the debug logs.
        return "[SpellData] name: " + name + " caster: " + casterId;
    }

    public int getDamage(){
        return damage;
    }


    /**
     * Entity id of the caster. castPlayerSpell looks the player up by it, and createForPlayer
     * rewrites it when spells are reused.
     */
    public long casterId;

    /**
     * Requires a drawable projectileAC with at least one action and one animation.
     */
    public boolean isVisible(){
        return this.projectileAC != null && this.projectileAC.isDrawable &&
                this.projectileAC.actions != null && this.projectileAC.actions.size > 0 &&
                this.projectileAC.animations != null && this.projectileAC.animations.size() > 0;
    }


    /**
     * Strictly greater, so 10 hp with an hpCost of 10 cannot cast.
     */
    public boolean isEnoughHp(int currentHp) {
        return currentHp > hpCost;
    }

    public int hp;
    public int hpCost;
}
