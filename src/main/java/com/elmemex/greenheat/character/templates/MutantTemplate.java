/*
 * Defines the mutant class: base stats, its radiation-themed spell and passive lists, its sprite
 * scale and offset, and the animation index for each cast. getAnimation returns fixed indices for
 * named cast states and otherwise falls back on the spell's attack type.
 */
package com.elmemex.greenheat.character.templates;

import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;

public class MutantTemplate extends CharacterTemplate {
    public MutantTemplate() {
        // Json-loaded mutants also come through this constructor, so these values are defaults for
        // fields absent from the save.
        initCharacter();
    }

    public void initCharacter() {
        name = "mutant";
        characterClass = "mutant";
        fullHp = 130;
        // Current hp starts at 50, below the 130 maximum.
        hp = 50;
        dmg = 3;

        String[] spellsArr = new String[]{"blast", "radio_shield", "absorb", "radiobolt", "alpha_decay", "chain_destruction", "defensive_suit", "gamma_ray", "nuclear_reaction", "nuclear_strike", "radio_crowbar", "radioactive_fury", "stalker_strike", "half_life_strike", "vengeance_bar"};

        spells = new Array<>(spellsArr);

        String[] passivesArr = new String[]{"radioactivity", "mutation", "random_division", "division", "radio_discharge", "low_radiation"};

        passives = new Array<>(passivesArr);
    }

    @Override
    public VisualSettings getVisualSettings() {
        // Uses a larger scale and offset than the cyborg, and a new object on each call.
        VisualSettings vs = new VisualSettings();
        vs.scale = .25f;
        vs.x = 120;
        vs.y = 200;
        return vs;
    }

    @Override
    public int getAnimation(State state, SpellData spellData) {
        switch (state) {
            case CAST_ABSORB:
                return 9;
            case CAST_BLAST:
                return 10;
            case CAST_DEFENSIVE_SUIT:
                return 11;
            case CAST_GAMMA_RAY:
                return 12;
            case CAST_NUCLEAR_REACTION:
                return 13;
            case CAST_NUCLEAR_STRIKE:
                return 14;
            case CAST_RADIO_CROWBAR:
                return 15;
            case CAST_RADIO_SHIELD:
                return 16;
            case CAST_RADIOACTIVE_FURY:
                return 17;
            case CAST_RADIOBOLT:
                return 18;
            case CAST_STALKER_STRIKE:
                return 19;
            case PL_VENGEANCE_BAR:
                return 20;
            case CAST_COUP_DE_GRACE:
                return 22;
            case CAST_DRAGON_STRIKE:
                return 23;
            default: {
                // There is no MELEE case, so melee spells reach the default branch, which logs a
                // warning and returns 3. spellData must be non-null for any unnamed state.
                switch (spellData.type) {
                    case RANGE:
                        return castRange();
                    case AOE:
                        return castAOE();
                    case BUFF:
                        return castSelf();
                    case TARGET_ALL:
                        return castAOE();
                    default: {
                        LoggerExt.getLogger().warn("Casterstate=" + state + "; spelldata=" + spellData + "; type=" + spellData.type);
                        return 3;
                    }
                }
            }
        }
    }

    @Override
    public int castHit() {
        return 4;
    }

    @Override
    public int castRun() {
        return 1;
    }

    @Override
    public int castRange() {
        return 7;
    }

    @Override
    public int castSelf() {
        return 6;
    }

    @Override
    public int castAOE() {
        return 8;
    }

    @Override
    public int castBuff() {
        return 6;
    }

    @Override
    public int castJump() {
        return 1;
    }

    @Override
    public int castProjectile() {
        return -5;
    }
}
