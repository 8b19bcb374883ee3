/*
 * When the target's radiation changes, switches a threshold buff: at or below
 * activateRadiationLessThan the passive's self-buff is cast under a fixed name, above it every
 * buff the target cast under that name has its apply time pushed back. It always returns false, so
 * PassiveController never casts the self-buff a second time.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.utils.Mappers;

public class OnRadiationChangeHandler implements PassiveHandler {

    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        PooledEngine engine = EngineWorldWrapper.getInstance().getEngine();

        // A threshold of zero disables this passive; a nonzero one also needs a radiation
        // component and a non-null selfBuff.
        if (passive.activateRadiationLessThan != 0) {
            if (!Mappers.radiationMapper.has(target)) {
                return false;
            }

            if (Mappers.radiationMapper.get(target).curRadiation <= passive.activateRadiationLessThan) {
                passive.selfBuff.casterId = passive.casterId;
                // The else branch finds the buff by this same string in spellName, so the two must
                // stay identical.
                passive.selfBuff.name = "activateRadiationLessThan";

                engine.getSystem(SpellCastSystem.class).castBuff(passive.selfBuff);
            } else {
                // expire this buff by moving its apply time into the past
                for (Entity entity : engine.getEntitiesFor(Family.all(BuffComponent.class).get())) {
                    BuffComponent buff = Mappers.buffMapper.get(entity);
                    if (buff.casterId == target.getId() && "activateRadiationLessThan".equals(buff.spellName)) {
                        // 100_000_000_000 nanoseconds is 100 seconds.
                        buff.applyTime = TimeUtils.nanoTime() - 100_000_000_000L;
                    }
                }
            }
        }

        return false;
    }
}
