/*
 * When the target lands a hit, rolls the passive's chance, then scales a melee damage bonus and an
 * optional debuff on the hit entity by the target's current radiation.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.utils.Mappers;

public class OnHitHandler implements PassiveHandler {
    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        int chanceValue = MathUtils.random(99);
        if (chanceValue > passive.chance) {
            return false;
        }

        // The hit entity arrives as the extra argument; anything else ends with no effect.
        if (!(additional instanceof Entity)) {
            return false;
        }

        Entity hitEntity = (Entity)additional;

        if (passive.meleeDamagePerRadiationPoint != 0 && Mappers.radiationMapper.has(target) && Mappers.dmgMapper.has(target)) {
            int curRadiation = Mappers.radiationMapper.get(target).curRadiation;
            // Assigned rather than added, so the bonus is recomputed each hit: a rate of 2 with 30
            // radiation sets 60, with any fraction truncated.
            Mappers.dmgMapper.get(target).meleeDmgBonus = (int)(passive.meleeDamagePerRadiationPoint * curRadiation);
        }

        if (passive.debuff != null) {
            if (passive.debuff.damagePerRadiationPoint != 0 && Mappers.radiationMapper.has(target)) {
                int curRadiation = Mappers.radiationMapper.get(target).curRadiation;

                // Writes the damage into the passive's own debuff object before casting it on the
                // hit entity's id.
                passive.debuff.damage = (int)(curRadiation * passive.debuff.damagePerRadiationPoint);
                EngineWorldWrapper.getInstance().getEngine().getSystem(SpellCastSystem.class).castDebuff(passive.debuff, hitEntity.getId());
            }
        }

        return true;
    }
}
