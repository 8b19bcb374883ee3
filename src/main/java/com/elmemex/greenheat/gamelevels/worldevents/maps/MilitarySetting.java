/*
 * Defines the military level's mob names through the four LevelSetting getters, which return the
 * arrays directly. baseMobs is static and shared, while the tier arrays belong to each instance.
 */
package com.elmemex.greenheat.gamelevels.worldevents.maps;

public class MilitarySetting implements LevelSetting {

    /**
     * None of these eight names appears in any of the tier arrays below.
     */
    public final static String[] baseMobs = {"heavy_swat", "infiltrator_3000", "P_02_bomb", "radukevich_t799", "XZZ_strelyator_GTR", "XZZ_streyator_M",
    "swat", "sniper_swat"};

    @Override
    public String[] getMobs() {
        return baseMobs;
    }

    /**
     * strMobs, medMobs and lowMobs hold the same twelve names in the same order, so choosing a
     * tier does not change which mobs are offered.
     */
    public final String strMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
    "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};
    public final String medMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};
    public final String lowMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};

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
