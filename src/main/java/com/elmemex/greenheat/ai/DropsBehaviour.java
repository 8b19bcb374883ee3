/*
 * AI for a pickup lying in the world. On each RUN tick it measures the distance to the player.
 * Once the player is close enough, it bumps the character template's pot count for that drop type,
 * floats a "+1" icon above the player, removes the entity through DieHelper.dropDie and reports
 * DIE. On death it only calls StopWorld.smartResume.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.components.DropComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.DieHelper;
import com.elmemex.greenheat.utils.Mappers;

public class DropsBehaviour extends Behaviour {


    @Override
    public void doDie(Entity me) {
        StopWorld.getInstance().smartResume();
    }


    /**
     * Acts only in RUN. Inside pickDropDistance (strict less-than) it credits the pot, shows a
     * notification, removes the drop and returns DIE.
     */
    @Override
    public State doSomething(Entity player, Entity me, StateComponent sc, HPComponent hpComp) {
        float distance = CommonUtils.computeDistance(player, me);
        log.debug("dis="+distance);

        State myState = sc.get();

        // Only RUN is acted on. DIE, IDLE, SLOW and HIT all end in the final null.
        switch (myState){
            case DIE:
                break;
            case RUN:
                // With pickDropDistance at 20, a distance of 19.9 picks the drop up and exactly 20
                // does not.
                if (distance < pickDropDistance){
                    DropComponent dropComp = Mappers.dropMapper.get(me);
                    log.warn("DropType = " + dropComp.dropType);
                    // An unknown drop type only logs an error. The drop is still removed below,
                    // so the pickup is lost.
                    switch (dropComp.dropType){
                        case HP_POT:
                            log.debug("take HP POT");
                            CharHolder.getInstance().getCharacterTemplate().increaseHpPots();
                            addNotification(player, "healByPot");
                            break;
                        case RAD_POT:
                            log.debug("take RAD POT");
                            CharHolder.getInstance().getCharacterTemplate().increaseRadPots();
                            addNotification(player, "radByPot");
                            break;
                        default:
                            log.error("ERROR UNKNOWN DROP!");
                    }

                    // Runs after the counter has been bumped, so each pickup is counted once
                    // before the entity leaves the engine.
                    DieHelper.dropDie(EngineWorldWrapper.getInstance().getEngine(), me);
                    return State.DIE;
                }
                break;
            case IDLE:
                break;
            case SLOW:
                break;
            case HIT:
                break;
        }

        return null;
    }

    /**
     * Shows a "+1" above the player's head, using the equipment icon whose key is s.
     */
    private void addNotification(Entity player, String s) {
        TransformComponent tr = player.getComponent(TransformComponent.class);
        // Places the icon at 85% of the player's height: pos.y 100 with bounds height 60 gives y
        // 151. x and z stay the same.
        Vector3 pos = new Vector3(tr.pos.x,tr.pos.y+tr.bounds.height*0.85f,tr.pos.z);


        Drawable dr = EngineWorldWrapper.getInstance().getGame().assets.equipAssetsService.getIcon(s);
        EngineWorldWrapper.getInstance().notificationsService.addNotification(
                pos,
                "+1",
                dr);
    }


}
