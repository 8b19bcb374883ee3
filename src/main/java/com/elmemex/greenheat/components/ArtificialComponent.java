/*
 * Gives an entity AI by forwarding its death handling and per-update decisions to a stored
 * Behaviour. setBehaviour has to be called before doDie or doSomething, because both call straight
 * through to that field.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.ai.Behaviour;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;

public class ArtificialComponent implements Component {
    private static final LoggerExt log = LoggerExt.getLogger();
    public static final long constTime = 1000000000L;
    private Behaviour behaviour;
    public void setBehaviour(Behaviour behaviour) {
        this.behaviour = behaviour;
    }
    public void doDie(Entity entity) {
        behaviour.doDie(entity);
    }
    /**
     * Returns whatever State the behaviour picks, logging it on the way out.
     */
    public State doSomething(Entity player, Entity entity, StateComponent stateComponent, HPComponent entityHP) {
        log.debug("Enter doSomething");
        State res = behaviour.doSomething(player, entity, stateComponent, entityHP);
        log.debug("Result = {}", res);
        return res;
    }
}
