/*
 * Tracks a caster's spell use: every cast is counted, and damaging ones are counted separately.
 * Buffs raise and lower spellDamageMultiplier and deactivateCDs, and reset zeroes everything for
 * pool reuse.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.skills.SpellData;

public class CasterComponent implements Component, Pool.Poolable {
    private int castsCount = 0;
    private int dmgCastsCount = 0;
    public float spellDamageMultiplier = 0;
    public boolean deactivateCDs = false;

    @Override
    public void reset() {
        castsCount = 0;
        dmgCastsCount = 0;
        spellDamageMultiplier = 0;
        deactivateCDs = false;
    }

    public void incCastCount(SpellData spellData) {
        castsCount++;
        if (isDamageSpell(spellData)) {
            dmgCastsCount++;
        }
    }

    public int getCastsCount() {
        return castsCount;
    }

    public int getDmgCastsCount() {
        return dmgCastsCount;
    }

    /**
     * A spell counts as damaging when its damage is positive, or when it is pl_chain_destruction
     * whatever its damage.
     */
    private boolean isDamageSpell(SpellData spellData) {
        return spellData.damage > 0 || "pl_chain_destruction".equals(spellData.name);
    }
}
