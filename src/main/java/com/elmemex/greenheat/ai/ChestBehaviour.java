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
 * Chest that spawns a health pot where the target last stood.
 */
public class ChestBehaviour extends Behaviour {
    private boolean hasDropped = false;

    /**
     * These stay at 0,0 until doSomething has run at least once.
     */
    float x, y;


    @Override
    public void doDie(Entity me) {
        log.warn("DoDie chest");
        // The pot spawns at the last position recorded by doSomething, not at the chest itself.
        EngineWorldWrapper.getInstance().getEngine().addEntity(EnemyBuilder.createINOB("hpPot", new Vector2(x,y)));

        StopWorld.getInstance().smartResume();
    }

    @Override
    public State doSomething(Entity me, Entity target, StateComponent sc, HPComponent hpComp) {
        // Runs every tick so that doDie sees an up-to-date position.
        TransformComponent tc = Mappers.transformMapper.get(target); // Player
        Vector3 playerPos = tc.pos;
        x = playerPos.x;
        y = playerPos.y;
        return null;
    }

}
