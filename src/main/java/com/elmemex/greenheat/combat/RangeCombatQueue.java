/*
 * Static queue of range attack requests. Callers such as MysticTemplate.castAttack push events
 * here. RangeCombatSystem.update polls them all each frame and builds a projectile for each one.
 */
package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.ArrayDeque;
import java.util.Queue;

public class RangeCombatQueue {

    private static final LoggerExt log = LoggerExt.getLogger();
    public static final Queue<RangeCombatEvent> eventQueue = new ArrayDeque<>();

    public static void addEvent(RangeEventData data, Entity from) {
        // Events come from a pool and are refilled by init, so the RangeEventData reference is
        // stored as given, not copied.
        RangeCombatEvent rce = eventPool.obtain();
        rce.init(from, data);
        eventQueue.offer(rce);
    }

    private static final Pool<RangeCombatEvent> eventPool = new Pool<RangeCombatEvent>() {
        @Override
        protected RangeCombatEvent newObject() {
            return new RangeCombatEvent();
        }
    };

    /**
     * Pool.free calls reset on the event, clearing its attacker and data reference.
     */
    public static void freeEvent(RangeCombatEvent combatEvent) {
        eventPool.free(combatEvent);
    }


}
