package com.elmemex.greenheat.skills;

/**
 * Used to store spell cooldowns
 */
public class SpellCooldown {

    /**
     * Plain holder with public fields. time starts at 0 in every new instance.
     */
    public String name;
    public float time = 0;
}
