/*
 * Names the game events that can fire a passive skill, with a lookup from text that ignores case.
 */
package com.elmemex.greenheat.skills.passives;

public enum PassiveHook {
    CONST,
    ON_HIT,
    ON_CAST,
    ON_ENEMY_DIE,
    ON_TAKE_DAMAGE,
    ON_RADIATION_CHANGE,
    NULL_HOOK;

    /**
     * Checking contains first avoids valueOf's IllegalArgumentException: "on_hit" gives ON_HIT,
     * "onhit" gives NULL_HOOK; null throws at toUpperCase.
     */
    public static PassiveHook getHookEnum(String hookName) {
        hookName = hookName.toUpperCase();
        if (contains(hookName)) {
            return PassiveHook.valueOf(hookName);
        }
        return NULL_HOOK;
    }

    private static boolean contains(String hookName) {
        // Iterating over all values of enum
        for (PassiveHook myEnum : PassiveHook.values()) {
            if (myEnum.toString().equals(hookName))
                return true;
        }
        return false;
    }
}
