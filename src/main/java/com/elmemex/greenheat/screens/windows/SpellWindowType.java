/*
 * Two kinds of spell window: active spells and passives.
 */
package com.elmemex.greenheat.screens.windows;

public enum SpellWindowType {
    SPELLS, PASSIVES
}
