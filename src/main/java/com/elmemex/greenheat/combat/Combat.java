package com.elmemex.greenheat.combat;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Class, which contains queue of combat events
 */
public class Combat {
    /**
     * Static queue shared by all attackers; events come from the pool and should go back through
     * freeEvent once handled.
     */
    public static final Queue<CombatEvent> eventQueue = new ArrayDeque<>();
    private static final Pool<CombatEvent> eventPool = new Pool<CombatEvent>() {
        @Override
        protected CombatEvent newObject() {
            return new CombatEvent();
        }
    };

    /**
     * Add combat event to {@code eventQueue}
     *
     * @param from     which entity make move
     * @param to       TargetType to which entity attack could apply
     * @param attackType attack type (melee, range, aoe)
     */
    public static void addEvent(Entity from, TargetType to, AttackType attackType) {
        // Pooled events are reused, so every field the consumer reads must be set by init or
        // reset.
        CombatEvent ev = eventPool.obtain();
        ev.init(from, to, attackType);
        eventQueue.offer(ev);
    }


    public static void freeEvent(CombatEvent combatEvent) {
        eventPool.free(combatEvent);
    }

}
