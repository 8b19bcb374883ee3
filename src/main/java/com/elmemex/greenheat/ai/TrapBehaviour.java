/*
 * One-shot slowing trap driven by the cast-once flag from Behaviour. The RUN branch casts "slow"
 * through SpellCreator when the player touches it, and a later tick in any other live state
 * schedules removal through DieHelper. Dying has no side effects.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.DieHelper;

public class TrapBehaviour extends Behaviour {


    @Override
    public void doDie(Entity me) {

    }


    /**
     * One-shot trap: inside touchDistance (strict) it casts slow and returns SLOW. On the next
     * tick in any state other than RUN or DIE, the trap is removed.
     */
    @Override
    public State doSomething(Entity player, Entity me, StateComponent sc, HPComponent hpComp) {
        // The trap fires at a distance of 4.9 but not at exactly 5. It never fires unless
        // setHasSpells(true) was called.
        float touchDistance = 5f;
        float distance = CommonUtils.computeDistance(player, me);
        log.debug("dis="+distance);

        State myState = sc.get();

        switch (myState){
            case DIE:
                break;
            case RUN:
                log.debug("isHasSpells()="+isHasSpells());
                if ( isHasSpells() && distance < touchDistance ){
                    log.debug("CAST SLOW");
                    // Set before casting so that a later tick's default branch can remove the
                    // trap.
                    hasCasted = true;
                    SpellData sd = SpellCreator.getInstance().createSpellData("slow", me);
                    SpellCreator.getInstance().castEnemySpell(sd);
                    return State.SLOW;
                }
                return null;
            default:
                // An uncast trap in IDLE, SLOW or HIT returns null and stays in the world.
                if (hasCasted){
                    DieHelper.scheduleDie(EngineWorldWrapper.getInstance().getEngine(), me);
                    return State.DIE;
                }
        }

        return null;
    }

}
