/*
 * When the target takes damage from an attacker, rolls the passive's chance and then applies up to
 * three independent reactions: a damage debuff sent back to the attacker, a shield worth a
 * percentage of the attacker's damage, and a shield that trades radiation for blocking the full
 * hit.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.utils.Mappers;

public class OnTakeDamageHandler implements PassiveHandler {

    @Override
    public boolean handle(SpellData passive, Entity target, Object additional) {
        // The attacker arrives as the extra argument, checked here before the chance roll.
        if (!(additional instanceof Entity)) {
            return false;
        }

        int chanceValue = MathUtils.random(99);
        if (chanceValue > passive.chance) {
            return false;
        }

        Entity attackerEntity = (Entity)additional;

        // The selfBuff's damage is swapped for damageToAttacker only around the cast and restored
        // after, so the buff's own damage is unchanged for other uses.
        if (passive.damageToAttacker != 0) {
            int dmg = passive.selfBuff.damage;
            passive.selfBuff.damage = passive.damageToAttacker;
            // An attacker carrying spell data is traced back to its caster's id, an enemy is
            // debuffed directly, and anything else gets nothing.
            if (Mappers.spellDataMapper.has(attackerEntity)) {
                long attackerId = Mappers.spellDataMapper.get(attackerEntity).casterId;
                EngineWorldWrapper.getInstance().getEngine().getSystem(SpellCastSystem.class).castDebuff(passive.selfBuff, attackerId);
            }
            else if (Mappers.enemyMapper.has(attackerEntity)) {
                EngineWorldWrapper.getInstance().getEngine().getSystem(SpellCastSystem.class).castDebuff(passive.selfBuff, attackerEntity.getId());
            }
            passive.selfBuff.damage = dmg;
        }
        if (passive.damageReductionPercent != 0 && Mappers.hpMapper.has(target) && Mappers.dmgMapper.has(attackerEntity)) {
            BuffComponent buffComponent = new BuffComponent();
            // For example 25 percent against an attacker dealing 40 gives a 10-point shield,
            // truncated to int.
            buffComponent.block = (int)((passive.damageReductionPercent / 100f) * Mappers.dmgMapper.get(attackerEntity).dmg);
            buffComponent.currentBlock = buffComponent.block;
            Mappers.hpMapper.get(target).shields.addLast(buffComponent);
        }
        if (passive.damageBlockedByRadiation && Mappers.radiationMapper.has(target) && Mappers.hpMapper.has(target)
                && Mappers.dmgMapper.has(attackerEntity)) {
            int dmgEntity = Mappers.dmgMapper.get(attackerEntity).getDmg();
            // The shield is granted only when radiation covers the whole hit: 50 radiation against
            // 20 damage adds a 20-point shield and consumes 20 radiation.
            if (Mappers.radiationMapper.get(target).curRadiation >= dmgEntity) {
                BuffComponent blockShield = new BuffComponent();
                blockShield.block = dmgEntity;
                blockShield.currentBlock = blockShield.block;
                Mappers.hpMapper.get(target).shields.addLast(blockShield);
                Mappers.radiationMapper.get(target).consumeRadiation(dmgEntity);
            }
        }

        return true;
    }
}
