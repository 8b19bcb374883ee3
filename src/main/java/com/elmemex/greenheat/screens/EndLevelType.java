/*
 * The four ways a level can end, passed to endLevel with statistics.
 */
package com.elmemex.greenheat.screens;

public enum EndLevelType {

    LEVEL_COMPLETED,
    PLAYER_DIED,
    PLAYER_LEFT,
    TUTORIAL_COMPLETED

}
