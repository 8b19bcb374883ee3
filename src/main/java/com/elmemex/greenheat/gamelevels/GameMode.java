package com.elmemex.greenheat.gamelevels;

/**
 * Enumeration of different game modes to run.
 */
public enum GameMode {
    RANDOM, STORY, SMART, SIMPLE, TUTORIAL
}
