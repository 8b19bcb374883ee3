/*
 * Defines the cyborg class: base stats and its spell and passive lists, its sprite scale and
 * offset, and the animation index for each cast. getAnimation checks the cyborg's named spell
 * states first and otherwise falls back on the spell's attack type.
 */
package com.elmemex.greenheat.character.templates;

import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;

public class CyborgTemplate extends CharacterTemplate {

    public CyborgTemplate() {
        // libGDX Json builds loaded instances through this no-arg constructor, so fields missing
        // from the saved data keep these defaults.
        initCharacter();
    }

    public void initCharacter() {
        name = "cyborg";
        characterClass = "cyborg";
        fullHp = 150;
        // Current hp starts at 50, below the 150 maximum.
        hp = 50;
        dmg = 3;
        String[] spellsArr = new String[]{"blastwave", "dragon_strike", "last_stand", "cheat_death", "coup_de_grace", "power_strike", "escaping", "find_weakness", "one_man_army", "restoration", "viper_strike", "spin", "intercept"};
        spells = new Array<>(spellsArr);

        String[] passivesArr = new String[]{"vitality"};
        passives = new Array<>(passivesArr);
    }

    @Override
    public VisualSettings getVisualSettings() {
        // A new object is built on each call, so changing it affects nothing stored on the
        // template.
        VisualSettings vs = new VisualSettings();
        vs.scale = .18f;
        vs.x = 90;
        vs.y = 130;
        return vs;
    }

    @Override
    public int getAnimation(State state, SpellData spellData) {
        switch (state) {
            case CAST_LAST_STAND:
                return castLastStand();
            case CAST_CHEAT_DEATH:
                return castCheatDeath();
            case CAST_FIND_WEAKNESS:
                return castFindWeakness();
            case CAST_ONE_MAN_ARMY:
                return castOneManArmy();
            case CAST_BLASTWAVE:
                return castBlastWave();
            case CAST_RESTORATION:
                return castRestoration();
            case CAST_INTERCEPT:
                return castIntercept();
            default: {
                switch (spellData.type) {
                    case RANGE:
                        return castRange();
                    case AOE:
                        return castAOE();
                    case BUFF:
                        return castSelf();
                    case TARGET_ALL:
                        return castAOE();
                    case MELEE:
                        return castHit();
                    default: {
                        LoggerExt.getLogger().warn("Casterstate=" + state + "; spelldata=" + spellData + "; type=" + spellData.type);
                        return -5;
                    }
                }
            }
        }
    }

    @Override
    public int castHit() {
        return 7;
    }

    @Override
    public int castRun() {
        return 1;
    }

    @Override
    public int castRange() {
        return 5;
    }

    @Override
    public int castSelf() {
        return 4;
    }

    @Override
    public int castAOE() {
        return 6;
    }

    @Override
    public int castBuff() {
        return 4;
    }


    @Override
    public int castJump() {
        return 2;
    }

    @Override
    public int castProjectile() {
        return 2;
    }

    /**
     * Indices for the named spells checked first in getAnimation: 10, 11, 12, 14, 15, 16 and 17.
     */
    private int castLastStand() {
        return 11;
    }

    private int castCheatDeath() {
        return 12;
    }

    private int castFindWeakness() {
        return 17;
    }

    private int castOneManArmy() {
        return 14;
    }

    private int castIntercept() {
        return 10;
    }

    private int castBlastWave() {
        return 15;
    }

    private int castRestoration() {
        return 16;
    }
}
