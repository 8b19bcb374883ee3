/*
 * Builds the playable "mystic" character: base stats, spell and passive names, and a half-second
 * cooldown between basic attacks. castAttack is the only method with side effects. When the
 * cooldown has passed, it records the attack time and fills the RangeEventData object kept by
 * EngineWorldWrapper. It then queues that data on RangeCombatQueue for RangeCombatSystem to turn
 * into a projectile, and resumes the world after the attack time. getAnimation and the cast
 * methods map player states and spell types to fixed animation indices. RangeCombatSystem passes
 * castHit and castRun to the player animation.
 */
package com.elmemex.greenheat.character.templates;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.combat.RangeCombatQueue;
import com.elmemex.greenheat.combat.RangeEventData;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class MysticTemplate extends CharacterTemplate {
    /**
     * Nano timestamp of the last accepted attack; only castAttack updates it, and
     * attackCooldownSpent compares against it.
     */
    private transient long lastDoing = 0;
    public boolean isDefaultBullet = true;

    public MysticTemplate() {
        initCharacter();
    }

    public void initCharacter() {
        this.name = "mystic";
        this.characterClass = "mystic";
        this.fullHp = 100;
        this.hp = 100;
        this.dmg = 2;

        String[] spellNames = new String[]{"fireball", "shield", "coldblood", "empower",
            "ring_of_fire", "heal", "slow", "blink", "astral", "alpha_decay", "chain_destruction"};
        this.spells = new Array<>(spellNames);

        String[] passiveNames = new String[]{"second_chance", "vampirism"};
        this.passives = new Array<>(passiveNames);

        // Cooldown in nanoseconds: 500000000 ns is 0.5 s, so attacks are at least half a second
        // apart.
        this.cd = 500000000L;
    }

    @Override
    public boolean attackCooldownSpent() {
        // Uses strict greater-than, so an attack exactly cd nanoseconds after the last one is
        // still refused.
        return TimeUtils.nanoTime() - lastDoing > cd;
    }

    @Override
    public boolean castAttack(ImmutableArray<Entity> entities) {
        // Expects the player as the first entity; an empty array throws, and a player without
        // DMGComponent fails when its dmg is read below.
        Entity player = entities.get(0);

        boolean cooldownSpent = attackCooldownSpent();
        if (cooldownSpent) {
            DMGComponent dmgComponent = Mappers.dmgMapper.get(player);
            // set player attack was performed
            lastDoing = TimeUtils.nanoTime();
            // add longRange event
            RangeEventData red = EngineWorldWrapper.getInstance().red;
            // The RangeEventData comes from the EngineWorldWrapper instance and is filled in
            // place, so each attack overwrites the same object that earlier queued events also
            // point to.
            red.damage = dmgComponent.dmg;
            red.from = player;
            red.attackState = State.HIT;
            red.attackTime = 0.33f;
            // Only queues the event; the projectile entity is built later, when RangeCombatSystem
            // drains the queue in its update.
            RangeCombatQueue.addEvent(red, player);
            // After attackTime (0.33 s) the world is resumed for the player, unless the game has
            // ended by then.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (!GameState.getInstance().isEnd()) {
                        StopWorld.getInstance().smartResume(player, EngineWorldWrapper.getInstance().getEngine());
                    }
                }
            }, red.attackTime);
        }
        // Returns false with no side effects while the cooldown is running.
        return cooldownSpent;
    }

    @Override
    public int getAnimation(State playerState, SpellData spellData) {
        // The named player states ignore spellData, so it may be null for them; only the default
        // branch reads spellData.type.
        switch (playerState) {

            case CAST_SELF:
                return castSelf();
            case PL_FIREBALL:
                return castFireBall();
            case PL_SHIELD:
                return castShield();
            case PL_COLDBLOOD:
                return castColdBlood();
            case PL_EMPOWER:
                return castEmpower();
            case PL_RING_OF_FIRE:
                return castRingOfFire();
            case PL_BLINK:
                return castBlink();
            case PL_BLINK_EFFECT:
                return castBlinkEffect();
            case PL_CHAIN_DESTRUCTION:
                return castChainDestruction();
            case PL_ALPHA_DECAY:
                return castAlphaDecay();
            case DIE:
                return castDie();
            case HIDDEN:
                return getHiddenAnimation();
            default:
                switch (spellData.type) {
                    case RANGE:
                        return castRange();
                    case AOE:
                        return castAOE();
                    case BUFF:
                        return castSelf();
                    case TARGET_ALL:
                        return castAOE();
                }
                // Reached when the spell type is none of the four handled types; the warning is
                // logged and -5 is returned as the index.
                LoggerExt.getLogger().warn("Casterstate=" + playerState + "; spelldata=" + spellData + "; type=" + spellData.type);
        }
        return -5;
    }


    @Override
    public int castJump() {
        return 4;
    }

    @Override
    public int castDie() {
        return 5;
    }

    @Override
    public int castHit() {
        return 2;
    }

    @Override
    public int castRun() {
        return 1;
    }

    @Override
    public int castBuff() {
        // Returns the same index as castShield (11); castDebuff likewise shares 9 with castAOE.
        return 11;
    }

    @Override
    public int castSelf() {
        return 7;
    }

    @Override
    public int castRange() {
        return 8;
    }

    @Override
    public int castAOE() {
        return 9;
    }

    @Override
    public int castProjectile() {
        // -1 is returned here, unlike the other cast methods, which return non-negative indices.
        return -1;
    }

    @Override
    public int castDebuff() {
        return 9;
    }

    public int castFireBall() {
        return 10;
    }

    public int castShield() {
        return 11;
    }

    public int castBlink() {
        return 12;
    }

    public int castBlinkEffect() {
        return 13;
    }


    public int castRingOfFire() {
        return 14;
    }

    public int castEmpower() {
        return 15;
    }

    public int castColdBlood() {
        return 16;
    }

    public int castChainDestruction() {
        return 17;
    }

    public int castAlphaDecay() {
        return 18;
    }


    public int getHiddenAnimation() {
        return 19;
    }

    @Override
    public VisualSettings getVisualSettings() {
        // A new VisualSettings is built on every call, so callers may change the result without
        // affecting this template.
        VisualSettings visual = new VisualSettings();
        visual.scale = 0.15f;
        visual.x = 74;
        visual.y = 115;
        return visual;
    }

    @Override
    public String toString() {
        return "MysticTemplate{" +
            "name='" + name + '\'' +
            ", dataFile='" + dataFile + '\'' +
            ", characterClass='" + characterClass + '\'' +
            ", hp=" + hp +
            ", dmg=" + dmg +
            ", lvl=" + lvl +
            '}';
    }

}
