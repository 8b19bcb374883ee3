/*
 * When the target casts a spell, rolls the passive's chance and may mark that spell's entry in
 * SpellCreator.PLAYER_CDS as ready.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.utils.Mappers;

public class OnCastHandler implements PassiveHandler {

    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        if (!(additional instanceof SpellData)) {
            return false;
        }

        SpellData castedSpell = (SpellData)additional;

        // MathUtils.random(99) yields 0 to 99 inclusive, so a chance of 30 passes on 31 of 100
        // rolls.
        int chanceValue = MathUtils.random(99);
        if (chanceValue > passive.chance) {
            return false;
        }

        CasterComponent cc = Mappers.casterMapper.has(target) ? Mappers.casterMapper.get(target) : null;

        // Items never reset; the reset also needs a caster component with cooldowns active, yet
        // the method still returns true without it.
        if (!castedSpell.isItem && passive.resetSpellCooldown) {
            if (cc != null && !cc.deactivateCDs) {
                SpellCreator.PLAYER_CDS.get(castedSpell.name).isReady = true;
            }
        }
        return true;
    }
}
