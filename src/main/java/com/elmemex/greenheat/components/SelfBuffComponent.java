/*
 * Attaches one spell's data to an entity.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.skills.SpellData;

public class SelfBuffComponent implements Component {
    public SpellData spellData;
}
