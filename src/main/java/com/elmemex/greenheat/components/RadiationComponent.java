/*
 * Tracks a radiation pool kept between zero and maxRadiation for the entity whose id is holderID.
 * consumeRadiation and produceRadiation both look that entity up in the shared engine and then
 * fire the ON_RADIATION_CHANGE passive hook with this component, so passives see every change.
 * makeDmg casts a radiation-field spell whose damage is derived from radPower.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.passives.PassiveController;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.utils.BarString;
import com.elmemex.greenheat.utils.LoggerExt;

public class RadiationComponent implements Component {
    public int maxRadiation;
    public int curRadiation;
    public int radPower;
    public int generateRadiationOnHit;
    public long holderID;

    public BarString radString;

    /**
     * Built lazily by makeDmg on its first call and reused by every later call.
     */
    public SpellData rof = null;
    public SpellCreator spellCreator = SpellCreator.getInstance();

    public void consumeRadiation(int x) {
        // Floors at zero: curRadiation 8 minus 10 gives 0, not -2. The hook below fires even when
        // the value did not change.
        if (curRadiation - x < 0) {
            curRadiation = 0;
        } else {
            curRadiation = curRadiation - x;
        }
        Engine engine = EngineWorldWrapper.getInstance().getEngine();
        Entity holder = engine.getEntity(holderID);
        PassiveController.trigger(PassiveHook.ON_RADIATION_CHANGE, holder, this);
    }

    public void makeDmg() {
        LoggerExt.getLogger().error("RadiationComponent make dmg to {}, heroid={}", this.holderID, EngineWorldWrapper.getInstance().getPlayer().getId());

        // Damage is set once at creation: radPower 3 gives 15.
        if (rof == null) {
            SpellData playerSpellData = spellCreator.createSpellData("radioField", EngineWorldWrapper.getInstance().worldEntity);
            playerSpellData.damage = 5 * radPower;
            rof = playerSpellData;
        }
        spellCreator.castEnemySpell(rof);
    }

    public void produceRadiation(int x) {
        // Caps at maxRadiation: 95 plus 10 with a max of 100 gives 100.
        if (curRadiation + x > maxRadiation) {
            curRadiation = maxRadiation;
        } else {
            curRadiation = curRadiation + x;
        }
        Engine engine = EngineWorldWrapper.getInstance().getEngine();
        Entity holder = engine.getEntity(holderID);
        PassiveController.trigger(PassiveHook.ON_RADIATION_CHANGE, holder, this);
    }

}
