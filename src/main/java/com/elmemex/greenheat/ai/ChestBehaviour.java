/*
 * Chest object whose ticks only record its own position. When it dies, it adds an "hpPot" item at
 * that last position and then asks StopWorld to resume.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.Mappers;

/**
 * Chest that spawns a health pot where it last stood.
 */
public class ChestBehaviour extends Behaviour {
    private boolean hasDropped = false;

    /**
     * Both are zero until the first doSomething, so a chest that dies before any tick drops its
     * pot at 0,0.
     */
    float x, y;


    @Override
    public void doDie(Entity me) {
        log.warn("DoDie chest");
        // The pot spawns at the position recorded by the last doSomething call.
        EngineWorldWrapper.getInstance().getEngine().addEntity(EnemyBuilder.createINOB("hpPot", new Vector2(x,y)));

        StopWorld.getInstance().smartResume();
    }

    @Override
    public State doSomething(Entity player, Entity me, StateComponent sc, HPComponent hpComp) {
        TransformComponent tc = Mappers.transformMapper.get(me);
        Vector3 myPos = tc.pos;
        x = myPos.x;
        y = myPos.y;
        // Returns null on every tick, so the chest never picks a state of its own.
        return null;
    }

}
