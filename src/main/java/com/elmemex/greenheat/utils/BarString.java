/*
 * A libGDX StringBuilder whose whole content setCurrentHp replaces; the constructor fills it with
 * max/max, so a bar of 100 starts as 100/100.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.utils.StringBuilder;

/**
 * The "current/max" text of a bar. It is rebuilt in place each frame, so drawing it allocates nothing.
 */
public class BarString extends StringBuilder {
    private final int max;

    public BarString(int max) {
        this.max = max;
        setCurrentHp(max);
    }

    public void setCurrentHp(int current) {
        setLength(0);
        append(current).append('/').append(max);
    }
}
