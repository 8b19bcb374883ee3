/*
 * Contract for hook handlers: apply one passive to the target using the hook-specific extra
 * argument.
 */
package com.elmemex.greenheat.skills.passives.handlers;

import com.badlogic.ashley.core.Entity;
import com.elmemex.greenheat.skills.SpellData;

public interface PassiveHandler {
    // return true if effect triggers
    boolean handle(SpellData passive, Entity target, Object additional);
}
