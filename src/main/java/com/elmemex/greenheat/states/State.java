/*
 * Lists the named states used for characters, casts, projectiles and effects, with NULL_STATE for
 * names that match nothing. getState turns a string into a constant without regard to case.
 */
package com.elmemex.greenheat.states;

public enum State {
    RUN,
    HIT,
    DIE,
    JUMP,
    CAST,

    FALL,

    CAST_PROJECTILE,
    CAST_SELF,
    HIDDEN,
    SHIELD,
    VIPER_STRIKE,
    INTERCEPT,
    INTERCEPT_EFFECT,
    IDLE,


    PROJECTILE,

    EFFECT,
    EFFECT_SELF,

    PL_FIREBALL,
    PL_SHIELD,
    PL_COLDBLOOD,
    PL_EMPOWER,
    PL_RING_OF_FIRE,
    PL_HEAL,
    CAST_SLOW,
    PL_BLINK,
    PL_BLINK_EFFECT,
    CAST_ASTRAL,

    PL_ALPHA_DECAY,
    PL_CHAIN_DESTRUCTION,
    CAST_ABSORB,
    CAST_GAMMA_RAY,
    CAST_RADIOACTIVE_FURY,
    CAST_RADIOBOLT,
    CAST_RADIOCROWBAR,
    CAST_RADIO_SHIELD,
    CAST_BLAST,
    CAST_DEFENSIVE_SUIT,
    CAST_NUCLEAR_REACTION,
    CAST_NUCLEAR_STRIKE,
    CAST_STALKER_STRIKE,
    CAST_HALF_LIFE_STRIKE,
    CAST_RADIO_CROWBAR,

    PL_VENGEANCE_BAR,
    CAST_BLASTWAVE,
    CAST_CHEAT_DEATH,
    CAST_COUP_DE_GRACE,
    CAST_DRAGON_STRIKE,
    CAST_POWER_STRIKE,
    CAST_VIPER_STRIKE,
    CAST_ONE_MAN_ARMY,
    CAST_RESTORATION,
    CAST_LAST_STAND,
    CAST_FIND_WEAKNESS,
    CAST_INTERCEPT,


    FIREBALL,
    RADIOBOLT,


    BLINK,
    LAST_STAND,
    RING_OF_FIRE,
    HEAL,

    SLOW,
    ASTRAL,
    CHEAT_DEATH,
    EXPLOSIVE_SUICIDE,

    NULL_STATE;



    /**
     * Returns NULL_STATE where valueOf would throw. For example, "fireball" gives FIREBALL and
     * "fire" gives NULL_STATE.
     */
    public static State getState(String value){
        final String stateName = value.toUpperCase();
        return contains(stateName) ? valueOf(stateName) : State.NULL_STATE;
    }

    /**
     * Does a linear search over all constants by exact name, since toString is not overridden
     * here.
     */
    private static boolean contains(String name) {
        for (State state : State.values()) {
            if (state.toString().equals(name)) {
                return true;
            }
        }

        return false;
    }
}
