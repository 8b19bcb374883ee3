package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.DieHelper;
import com.elmemex.greenheat.utils.Mappers;

/**
 * Suicide mob that removes itself once it reaches the player's horizontal range.
 */
public class ExplosiveBehavior extends AbstractMobBehaviour {
    private float RADIUS_OF_SUICIDE = 0f;
   private float suicideTime;

    /**
     * radius widens the trigger area to the right of the bounds. suicideTime is only stored.
     */
    public ExplosiveBehavior(float radius, float suicideTime){
        this.RADIUS_OF_SUICIDE = radius;
        this.suicideTime = suicideTime;
    }


    @Override
    public State
    doSomething(Entity player, Entity me, StateComponent sc, HPComponent hpComp) {

        Vector3 myPos = Mappers.transformMapper.get(me).pos;
        TransformComponent tc = Mappers.transformMapper.get(player);
        Vector3 playerPos = tc.pos;
        Rectangle bounds = tc.bounds;
        // One-sided check on x only. With x 100, width 50 and radius 30, the mob must lie in
        // 100..180; a mob left of the player never triggers.
        boolean isCollide = myPos.x <= playerPos.x+bounds.width + RADIUS_OF_SUICIDE && myPos.x >= playerPos.x;

        // The DIE check keeps a mob that is already dying from triggering a second time.
        if (sc.get() != State.DIE && isCollide){
            PooledEngine pooledEngine = EngineWorldWrapper.getInstance().getEngine();

            StateComponent st = Mappers.stateMapper.get(me);
            if(st != null) // only mobs with a state count as killed
                EngineWorldWrapper.getInstance().getStats().incKilledMobs();
            DieHelper.scheduleDie(pooledEngine, me);
            return State.DIE;
        }

        return  null;
    }

    @Override
    public void doDie(Entity me) {

    }
}
