/*
 * Ashley component describing a spell entity: its type, two name fields, and the entity that cast
 * it.
 */
package com.elmemex.greenheat.skills.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.skills.SpellType;

public class SpellComponent implements Component {
	public SpellType type;
	public String name;
	public String plName;
	public Entity caster;
}
