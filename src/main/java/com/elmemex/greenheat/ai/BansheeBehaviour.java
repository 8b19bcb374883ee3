/*
 * Mob AI that behaves exactly like MobBehaviour, except that its global spell gate reopens after
 * half a second.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.states.State;

public class BansheeBehaviour extends MobBehaviour {
    /**
     * The value is 500,000,000 ns. MobBehaviour reads its gate through getSpellCooldown, so
     * setSpellCooldown has no effect here.
     */
    protected final long spellCooldown = ONE_SECOND / 2;

    @Override
    public State doSomething(Entity player, Entity me, StateComponent sc, HPComponent hpComp) {
        return super.doSomething(player,me,sc,hpComp);
    }

    @Override
    public long getSpellCooldown() {
        return spellCooldown;
    }
}
