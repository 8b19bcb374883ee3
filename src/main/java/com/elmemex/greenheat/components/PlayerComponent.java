/*
 * Player-side data: five per-spell cooldown slots, buff and debuff lists, a hit sound name, and a
 * kill counter.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.skills.SpellCooldown;

import java.util.ArrayList;
import java.util.List;

public class PlayerComponent implements Component {
    /**
     * Static, so a single count is shared by every PlayerComponent.
     */
    public static int enemiesSlain = 0;
    /**
     * Each PlayerComponent has its own five entries.
     */
    public List<SpellCooldown> cooldowns = new ArrayList<>(5);

    public String hitSound;
    public Array<BuffComponent> buffs = new Array<>();
    public Array<BuffComponent> debuffs = new Array<>();

    public PlayerComponent() {
        for (int i = 0; i < 5; i++) {
            cooldowns.add(new SpellCooldown());
        }
    }

    /**
     * The id indexes the list and must be below its size.
     */
    public void resetCooldown(int id) {
        cooldowns.get(id).time = 0;
    }

    /**
     * Overwrites the slot's time directly; resetCooldown does the same with zero.
     */
    public void setCooldown(int id, float cooldown) {
        cooldowns.get(id).time = cooldown;
    }

    public float getCooldown(int id) {
        return cooldowns.get(id).time;
    }
}
