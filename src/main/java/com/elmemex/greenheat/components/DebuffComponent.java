/*
 * Holds the SpellData that describes a debuff.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.skills.SpellData;

public class DebuffComponent implements Component {
    public SpellData debuffSpellData;
}
