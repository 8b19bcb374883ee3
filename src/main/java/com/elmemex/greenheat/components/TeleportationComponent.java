/*
 * Stores one distance value for an entity.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

public class TeleportationComponent implements Component {
    public float distance;
}
