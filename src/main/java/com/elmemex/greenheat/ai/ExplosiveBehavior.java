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
 * Suicide mob that removes the target once it reaches the mob's horizontal range.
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
    doSomething(Entity me, Entity target, StateComponent sc, HPComponent hpComp) {

        Vector3 targetPos = Mappers.transformMapper.get(target).pos;
        TransformComponent tc = Mappers.transformMapper.get(me);
        Vector3 enemyPos = tc.pos;
        Rectangle bounds = tc.bounds;
        // One-sided check on x only. With x 100, width 50 and radius 30, the target must lie in
        // 100..180; a target left of the mob never triggers.
        boolean isCollide = targetPos.x <= enemyPos.x+bounds.width + RADIUS_OF_SUICIDE && targetPos.x >= enemyPos.x;

        // The DIE check keeps a mob that is already dying from triggering a second time.
        if (sc.get() != State.DIE && isCollide){
            PooledEngine pooledEngine = EngineWorldWrapper.getInstance().getEngine();

            StateComponent st = Mappers.stateMapper.get(target);
            if(st != null) // only targets with a state count as killed mobs
                EngineWorldWrapper.getInstance().getStats().incKilledMobs();
            DieHelper.scheduleDie(pooledEngine, target);
            return State.DIE;
        }

        return  null;
    }

    @Override
    public void doDie(Entity me) {

    }
}
