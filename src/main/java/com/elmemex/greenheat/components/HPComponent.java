/*
 * Holds an entity's hp, its cap, immunity flags, a magic amplification value and a queue of shield
 * buffs. Each shield's remaining currentBlock absorbs damage before hp does. block is the running
 * total of those shields: BuffComponent raises and lowers it, and takeDamage recomputes it.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Queue;
import com.elmemex.greenheat.utils.BarString;

public class HPComponent implements Component {
    public BarString hpString;
    public int hp;
    public int fullHp;
    public boolean immunity;
    public boolean physImmunity;
    public boolean oneHitImmune;
    public float amplifyMagicDamage = 0;
    public int block;
    public Queue<BuffComponent> shields = new Queue<>();

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getFullHp() {
        return fullHp;
    }

    public void setFullHp(int fullHp) {
        this.fullHp = fullHp;
    }

    /**
     * Drains shields oldest first, recomputes block from what is left, and subtracts any leftover
     * damage from hp. It returns false only when hp ends at zero or below, and returns true with
     * nothing changed under immunity. For example, shields of 30 and 50 against 60 damage: the
     * first is emptied and dropped, leaving 30; the second falls to 20; dmg becomes -20, block is
     * 20 and hp is untouched.
     */
    public boolean takeDamage(int dmg) {
        if (immunity) {
            return true;
        }
        while (dmg > 0 && shields.size > 0) {
            BuffComponent shield = shields.first();
            int remDmg = dmg - shield.currentBlock;
            if (shield.currentBlock >= dmg) {
                shield.currentBlock -= dmg;
            } else {
                shield.currentBlock = 0;
                shields.removeValue(shield, true);
            }
            dmg = remDmg;
        }
        block = 0;
        for (BuffComponent shield : shields) {
            block += shield.currentBlock;
        }
        if (dmg <= 0) {
            return true;
        }
        hp -= dmg;
        if (hp <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Caps at fullHp: with hp 90, fullHp 100 and heal 25, hp becomes 100.
     */
    public void heal(int heal) {
        if ((hp + heal) > fullHp) {
            hp = fullHp;
        } else hp += heal;
    }

    /**
     * Only the bar string is cleared; the other fields keep their values.
     */
    public void reset(){
        hpString = null;
    }
}
