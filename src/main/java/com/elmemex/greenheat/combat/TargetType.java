package com.elmemex.greenheat.combat;

/**
 * For combat, anyone can attack player, player can attack enemies, or self one
 */
public enum TargetType {ENEMY, PLAYER, SELF, DEBUFF_HOLDER}
