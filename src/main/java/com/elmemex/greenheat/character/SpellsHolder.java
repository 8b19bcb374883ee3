/*
 * Groups spell name lists, one public Array per class; each stays null until assigned.
 */
package com.elmemex.greenheat.character;

import com.badlogic.gdx.utils.Array;

public class SpellsHolder {
	public Array<String> cyborg;
	public Array<String> mutant;
	public Array<String> mystic;
}
