/*
 * Records an enemy name and x in build, and on call creates that enemy through EnemyBuilder at a
 * fixed start point, moving left.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

import com.badlogic.gdx.math.Vector2;
import com.elmemex.greenheat.utils.EnemyBuilder;

public class SpawnEvent implements GameEvent {

    /**
     * One vector shared by every SpawnEvent and returned by getPos, so changing its contents moves
     * all later spawns; x does not affect placement.
     */
    static final Vector2 pos = new Vector2(650,50);
    static final Vector2 speed = new Vector2(-50,0);
    String name;
    int x;

    public static Vector2 getPos() {
        return pos;
    }

    public static Vector2 getSpeed() {
        return speed;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    @Override
    public void build(EventData eventData) {
        x = ((SpawnEventData) eventData).getX();
        name = ((SpawnEventData) eventData).getName();
    }

    @Override
    public void call() {
        EnemyBuilder.createAndPushEnemyToEngine(name,pos,speed);

    }
}
