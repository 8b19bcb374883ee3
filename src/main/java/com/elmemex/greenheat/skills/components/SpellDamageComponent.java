/*
 * Ashley component giving a spell entity a single integer damage value.
 */
package com.elmemex.greenheat.skills.components;

import com.badlogic.ashley.core.Component;

public class SpellDamageComponent implements Component {
	public int dmg;
}
