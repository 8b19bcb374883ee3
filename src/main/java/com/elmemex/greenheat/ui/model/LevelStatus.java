/*
 * Level states; LevelSelectScreen makes only OPEN and COMPLETED levels clickable.
 */
package com.elmemex.greenheat.ui.model;

public enum LevelStatus {
    LOCKED,
    OPEN,
    COMPLETED
}
