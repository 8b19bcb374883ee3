/*
 * Ashley component holding three separate State objects for a spell's cast, projectile and effect.
 */
package com.elmemex.greenheat.skills.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.states.State;

public class SpellStateComponent implements Component {
    public State cast;
    public State projectile;
    public State effect;
}
