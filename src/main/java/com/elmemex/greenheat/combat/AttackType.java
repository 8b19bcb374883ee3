/*
 * Kinds of attack a combat event can carry.
 */
package com.elmemex.greenheat.combat;

public enum AttackType {MELEE, RANGE, AOE, SELF, BLOCK}
