/*
 * Per-level record that LevelSelectScreen turns into one grid button.
 */
package com.elmemex.greenheat.ui.model;

public class StoryLevelData {
    public int index;
    public LevelStatus status;
    public String mapName;
    public boolean radioactive;
    public int score;
}
