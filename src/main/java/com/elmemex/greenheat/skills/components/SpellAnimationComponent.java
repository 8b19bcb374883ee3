/*
 * Ashley component carrying the animation used for a spell's projectile.
 */
package com.elmemex.greenheat.skills.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.components.AnimationComponent;

public class SpellAnimationComponent implements Component {
	public AnimationComponent projectileAC;
}
