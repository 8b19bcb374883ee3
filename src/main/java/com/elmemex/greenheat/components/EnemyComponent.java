/*
 * Per-enemy data: two-level string-keyed integer overrides for spell data, hit and die times that
 * start at zero, and a hit sound name.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

import java.util.Map;

public class EnemyComponent implements Component {
    public Map<String, Map<String, Integer>> spellDataOverride;
    public float hitTime = 0;
    public float dieTime = 0;

    public String hitSound;
}
