/*
 * Lists the spell kinds and maps a name to one, ignoring case.
 */
package com.elmemex.greenheat.skills;

public enum SpellType {
	BUFF,
	BLOCK,
	AOE,
	RANGE,
	MELEE,
	TARGET_ALL,
    PASSIVE,
    NULL_SPELL_TYPE;

	/**
	 * For example "aoe" becomes AOE while an unknown name yields NULL_SPELL_TYPE; a null argument
	 * throws at toUpperCase.
	 */
	public static SpellType getSpellType(String spellType) {
		spellType = spellType.toUpperCase();
		if (contains(spellType)) {
			return SpellType.valueOf(spellType);
		}
		return NULL_SPELL_TYPE;
	}

	private static boolean contains(String spellType) {
        // Iterating over all values of enum
		for (SpellType myEnum : SpellType.values()) {
			if (myEnum.toString().equals(spellType))
				return true;
		}
		return false;
	}
}
