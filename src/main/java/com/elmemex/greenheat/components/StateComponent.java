/*
 * Holds an entity's current State and how long it has been in it. set(State) ignores null and
 * restarts runTime at zero, while set(StateComponent) copies both values unchanged.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.states.State;

public class StateComponent implements Component {

    private State val;

    public void set(State newVal) {
        if (newVal != null) {
            val = newVal;
            runTime = 0;
        }
    }

    public void set(StateComponent old) {
        val = old.val;
        runTime = old.runTime;
    }

    public State get() {
        return val;
    }

    public float runTime = 0;
}
