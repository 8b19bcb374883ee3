/*
 * Buffers spell casts in one static FIFO queue, reusing pooled SpellEvent objects: addSpellToQueue
 * wraps spell data in a pooled event, poll takes the head, and processed events go back through
 * freeSpellEvent.
 */
package com.elmemex.greenheat.skills;

import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.ArrayDeque;
import java.util.Queue;

public class SpellEventQueue {
	private static final LoggerExt log = LoggerExt.getLogger();

	public static final Queue<SpellEvent> spellQueue = new ArrayDeque<>();

	private static final Pool<SpellEvent> spellPool = new Pool<SpellEvent>() {
		@Override
		protected SpellEvent newObject() {
			return new SpellEvent();
		}
	};

	public static void addSpellToQueue(SpellData spellData) {
		final SpellEvent obtain = spellPool.obtain();
		obtain.init(spellData);

		spellQueue.offer(obtain);
	}

	/**
	 * @return the head of the queue or null if the queue is empty
	 */
	public static SpellEvent poll() {
		log.debug("Enter poll()");
		return spellQueue.poll();
	}

	public static boolean isEmpty() {
		return spellQueue.isEmpty();
	}

	/**
	 * Once freed, the event may be handed out again by the next addSpellToQueue, so drop any
	 * reference to it.
	 */
	public static void freeSpellEvent(SpellEvent spellEvent) {
		spellPool.free(spellEvent);
	}

}
