/*
 * Supplies the astral level's mob names: a static full list shared by all instances and three
 * per-instance tiers, each getter returning the array itself, not a copy.
 */
package com.elmemex.greenheat.gamelevels.worldevents.maps;

public class AstralSetting implements LevelSetting {

    public final static String[] astralMobs = {"banshee", "big_anomaly", "explosive_haunt", "ghost", "ghost_warrior"};

    @Override
    public String[] getMobs() {
        return astralMobs;
    }

    public final String strMobs [] = {"banshee"};
    public final String medMobs [] = {"big_anomaly", "explosive_haunt", "ghost_warrior"};
    /**
     * explosive_haunt sits in both medMobs and lowMobs, so the tiers overlap.
     */
    public final String lowMobs [] = {"explosive_haunt", "ghost"};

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
