/*
 * Applies a passive's flat stat boosts to the target: radiation and HP maximums rise and refill to
 * full, and attack damage rises.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.utils.Mappers;

public class ConstHandler implements PassiveHandler {

    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        // Each call adds again, so firing CONST twice on one entity stacks the boost; a zero field
        // or missing component skips that stat.
        if (passive.increaseRadiationPoints != 0 && Mappers.radiationMapper.has(target)) {
            Mappers.radiationMapper.get(target).maxRadiation += passive.increaseRadiationPoints;
            Mappers.radiationMapper.get(target).curRadiation = Mappers.radiationMapper.get(target).maxRadiation;
        }

        if (passive.increaseMaxHP != 0 && Mappers.hpMapper.has(target)) {
            Mappers.hpMapper.get(target).fullHp += passive.increaseMaxHP;
            Mappers.hpMapper.get(target).hp = Mappers.hpMapper.get(target).fullHp;
        }

        if (passive.increaseAttackDmg != 0 && Mappers.dmgMapper.has(target)) {
            Mappers.dmgMapper.get(target).dmg += passive.increaseAttackDmg;
        }
        // Always true, so a self-buff, if set, is cast on every call.
        return true;
    }
}
