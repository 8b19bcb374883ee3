/*
 * Holds the forest level's mob names: a static list of all ten, shared across instances, and three
 * per-instance tiers, each returned by its getter without copying.
 */
package com.elmemex.greenheat.gamelevels.worldevents.maps;

public class ForestSetting implements LevelSetting {

    public final static String[] forestMobs = {"bear", "panther", "rat", "wolf", "wolf_alpha", "gang", "range_gang", "mutant_rat",
            "zombie_bear", "zombie_gang"};

    @Override
    public String[] getMobs() {
        return forestMobs;
    }

    public final String strMobs [] = {"wolf_alpha", "zombie_bear"};
    public final String medMobs [] = {"bear", "panther", "wolf", "range_gang", "mutant_rat", "zombie_gang"};
    /**
     * wolf appears in both medMobs and lowMobs, so the tiers are not disjoint.
     */
    public final String lowMobs [] = {"rat", "wolf", "gang"};

    @Override
    public String[] getStrMobs() {
        return strMobs;
    }

    @Override
    public String[] getMedMobs() {
        return medMobs;
    }

    @Override
    public String[] getLowMobs() {
        return lowMobs;
    }
}
