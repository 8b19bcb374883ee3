/*
 * Categories of floating combat text.
 */
package com.elmemex.greenheat.combat;

public enum CombatTextType {ATTACK, SPELL, HEAL, BLOCK, PLAYER_INCOME_DAMAGE}
