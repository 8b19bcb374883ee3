package com.elmemex.greenheat.gamelevels.worldevents.maps;

/**
 * Tiers may overlap and need not be subsets of getMobs.
 */
public interface LevelSetting {

    // All level mobs
    String[] getMobs();

    // All strong mobs of the level
    String[] getStrMobs();

    // All medium mobs of the level
    String[] getMedMobs();

    // All low mobs of the level
    String[] getLowMobs();
}
