/*
 * Provides the sewer level's mob names. All four arrays hold the same twelve names in the same
 * order, so every getter yields the same set whichever tier is asked for.
 */
package com.elmemex.greenheat.gamelevels.worldevents.maps;

public class SewerSetting implements LevelSetting {

    /**
     * Static, so one array is shared by every SewerSetting.
     */
    public final static String[] sewerMobs = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};

    /**
     * These getters sit above the fields they return. That order is harmless because the fields
     * are set when the object is built, before any method can be called on it.
     */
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

    public final String strMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};
    public final String medMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};
    public final String lowMobs [] = {"mutant_bear", "mutant_big", "mutant_explosive", "mutant_gang", "mutant_rat", "mutant_swat",
            "zombie_bear", "zombie_crawler", "zombie_fat", "zombie_gang", "zombie_scientist", "zombie_swat"};

    @Override
    public String[] getMobs() {
        return sewerMobs;
    }


}
