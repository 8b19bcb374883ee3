/*
 * A mutable set of integer fields, a level size and event counts, filled by ProfileHolder.
 */
package com.elmemex.greenheat.gamelevels.profiles;

public class EventProfile {
    public int level_size;

    public int mobs;
    public int elites;
    public int portals;

    public int potions;
    public int traps;
    public int rain;
    public int meteor;

    public int treasures;
}
