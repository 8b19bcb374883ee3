/*
 * Carries no fields, so only its presence on an entity has meaning.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

public class RadioactiveComponent implements Component {
}
