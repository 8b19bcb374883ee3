/*
 * Lists the three playable classes plus a NULL_CLASS fallback, and turns a name into a constant
 * case-insensitively, without throwing on unknown names.
 */
package com.elmemex.greenheat.character;

public enum CharacterClass {
	MYSTIC,
	MUTANT,
	CYBORG,
	NULL_CLASS;

	public static CharacterClass getCharacterClass(String characterClassStr) {
		characterClassStr = characterClassStr.toUpperCase();
		if (contains(characterClassStr)) {
			return valueOf(characterClassStr);
		}
		return NULL_CLASS;
	}

	private static boolean contains(String characterClassStr) {
		for (CharacterClass cc : CharacterClass.values()) {
			if (cc.toString().equals(characterClassStr)) {
				return true;
			}
		}
		return false;
	}
}
