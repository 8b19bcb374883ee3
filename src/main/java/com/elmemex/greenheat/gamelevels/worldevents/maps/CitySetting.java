/*
 * Gives the city level's mob names as a static full list and three per-instance strength tiers.
 * The getters hand back the arrays themselves, so a caller that writes into one changes it for
 * later calls.
 */
package com.elmemex.greenheat.gamelevels.worldevents.maps;

public class CitySetting implements LevelSetting {

    /**
     * zombie_swat is listed twice, so it fills 2 of the 16 entries.
     */
    public final static String[] cityMobs = {"zombie_bear", "range_gang", "mutant_rat", "zombie_swat", "zombie_fat",
            "zombie_scientist", "sniper_swat", "heavy_swat", "mutant_bear", "mutant_big", "mutant_explosive","zombie_swat", "P_02_bomb", "mutant_swat", "XZZ_strelyator_GTR",
            "XZZ_streyator_M"};

    @Override
    public String[] getMobs() {
        return cityMobs;
    }

    public final String strMobs [] = {"heavy_swat", "mutant_bear"};
    /**
     * zombie_swat is doubled here too, taking 2 of the 10 entries.
     */
    public final String medMobs [] = {"zombie_bear", "range_gang", "zombie_swat", "zombie_scientist",
            "sniper_swat", "mutant_big", "zombie_swat","mutant_swat", "XZZ_strelyator_GTR",
            "XZZ_streyator_M"};
    public final String lowMobs [] = {"mutant_rat", "zombie_fat", "mutant_explosive", "P_02_bomb"};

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
