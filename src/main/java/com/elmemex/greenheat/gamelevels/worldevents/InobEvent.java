/*
 * Stores a name and x from SpawnEventData, and on call adds an INOB entity to the engine.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

import com.badlogic.gdx.math.Vector2;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.utils.EnemyBuilder;

public class InobEvent implements GameEvent {

    public String name;
    public int x;
    public static final Vector2 pos = new Vector2(650,-50);
    public static final Vector2 speed = new Vector2(0,0);

    public int getX() {
        return x;
    }

    @Override
    public void build(EventData eventData) {
        // Any EventData other than SpawnEventData fails here with ClassCastException.
        x = ((SpawnEventData) eventData).getX();
        name = ((SpawnEventData) eventData).getName();
    }

    @Override
    public void call() {
        // x plays no part here; every INOB appears at the shared pos.
        EngineWorldWrapper.getInstance().getEngine().addEntity(EnemyBuilder.createINOB(name,pos));
    }
}
