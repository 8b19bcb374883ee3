/*
 * When an enemy dies, rolls the passive's chance and heals the target by the passive's heal
 * amount, showing a message.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.utils.Mappers;

public class OnEnemyDieHandler implements PassiveHandler {
    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        int chanceValue = MathUtils.random(99);
        if (chanceValue > passive.chance) {
            return false;
        }

        if (passive.heal != 0 && Mappers.hpMapper.has(target)) {
            BoundsDrawingSystem.showMessage("heal!");
            Mappers.hpMapper.get(target).heal(passive.heal);
        }
        // True once the roll passes, even if nothing was healed, so a self-buff still fires.
        return true;
    }
}
