/*
 * Stores base damage, damage type and melee range; getDmg adds the buff-driven meleeDmgBonus to
 * the base value.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

public class DMGComponent implements Component {
    public int dmg;
    public int meleeDmgBonus;
    public int meleeRange = 50;
    public DamageType damageType;

    public enum DamageType {MAGIC, PHYSICAL}

    public int getDmg() {
        return dmg + meleeDmgBonus;
    }
}
