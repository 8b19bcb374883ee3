/*
 * Mutable bean with getters and setters only; name starts null and x starts at 0 until the setters
 * are called.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

/**
 * Data of a spawn or inob event: what to create and at which distance.
 */
public class SpawnEventData implements EventData {
    private String name;
    private int x;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
}
