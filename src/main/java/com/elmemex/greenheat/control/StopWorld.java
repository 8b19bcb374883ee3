/*
 * A single shared instance keeps a stop flag that is raised while an enemy with hp is within 20
 * units of the player. smartStop and smartResume rescan all enemies to set or clear it. A
 * game-controlled stop raises a second flag that makes resume do nothing until
 * controlledByGameResume clears it. smartStop measures from the player cached by the last
 * smartResume call that fetched it.
 */
package com.elmemex.greenheat.control;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.Mappers;

public class StopWorld {
    private static StopWorld stopWorld = new StopWorld();
    private Entity player;
    private boolean stop = false;
    EngineWorldWrapper engineWorldWrapper = EngineWorldWrapper.getInstance();

    /**
     * While true, resume leaves stop set, so proximity checks cannot clear it.
     */
    private volatile boolean controlledStop = false;


    private StopWorld(){}

    public static StopWorld getInstance(){
        return stopWorld;
    }

    public boolean isStop() {
        return stop;
    }

    public void stop(){
        this.stop = true;
    }

    public void controlledByGameStop() {
        this.controlledStop = true;
        stop();
    }

    public void smartStop(){
        PooledEngine engine = EngineWorldWrapper.getInstance().getEngine();
        ImmutableArray<Entity> entitiesFor = engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
        for (int i = 0; i < entitiesFor.size(); i++) {
            Entity entity = entitiesFor.get(i);
            float distance = CommonUtils.computeDistance(player, entity);
            // Only enemies that still have an hp component count, and only at distance 20 or less.
            if (distance <= 20f && Mappers.hpMapper.get(entity) != null){
                stop();
                return;
            }
        }
    }

    public void resume(){
        if (!controlledStop) {
            this.stop = false;
        }
    }

    /**
     * Clears the controlled flag first so the resume reached through smartResume is not blocked.
     */
    public void controlledByGameResume() {
        this.controlledStop = false;
        smartResume();
    }

    public void smartResume(Entity entity, Engine engine) {
        smartResume(entity, engine, null);
    }

    public void smartResume() {
        this.player = engineWorldWrapper.getPlayer();
        smartResume(player, engineWorldWrapper.getEngine());
    }

    public void smartResume(Entity ignore) {
        this.player = engineWorldWrapper.getPlayer();
        smartResume(player, engineWorldWrapper.getEngine(), ignore);
    }

    /**
     * Stops on the first enemy with hp within 20 units, skipping ignore. Only if none qualifies
     * does it call resume, which still respects a controlled stop. A null ignore skips nothing.
     */
    private void smartResume(Entity player, Engine engine, Entity ignore){
        ImmutableArray<Entity> entitiesFor = engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
        for (int i = 0; i < entitiesFor.size(); i++) {
            Entity entity = entitiesFor.get(i);
            if (entity == ignore) {continue;}
            float distance = CommonUtils.computeDistance(player, entity);
            if (distance <= 20f && Mappers.hpMapper.get(entity) != null){
                stop();
                return;
            }
        }
        resume();
    }
}
