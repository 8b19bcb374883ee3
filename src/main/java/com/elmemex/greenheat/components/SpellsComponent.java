/*
 * Per-entity spell timing: five maps from State to Cooldown. Each Cooldown holds durations in
 * nanoseconds plus mutable readiness and progress fields.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.elmemex.greenheat.states.State;

import java.util.Map;

public class SpellsComponent implements Component {
    public static class Cooldown{
        /**
         * Only castingTime is scaled from seconds here. spellCd and nanosLeft keep the value
         * passed in, and startTime is 0.
         */
        public Cooldown(long spellCd, long cast) {
            this.spellCd = spellCd;
            this.startTime = 0;
            this.castingTime = cast*1000000000L;
            this.isReady = true;
            this.nanosLeft = spellCd;
        }
        /**
         * Takes seconds for both durations and multiplies them by 1e9. For example, spellCd 3 and
         * castingTime 1 become 3000000000 and 1000000000 ns, and nanosLeft starts at the full
         * spellCd.
         */
        public Cooldown(long spellCd, long startTime, long castingTime) {
            this.spellCd = spellCd*1000000000L;
            this.startTime = startTime;
            this.castingTime = castingTime*1000000000L;
            this.isReady = true;
            this.nanosLeft = this.spellCd;
        }
        public final long spellCd;
        public final long castingTime;
        public boolean isReady;
        public long startTime;
        public long nanosLeft;
        @Override
        public String toString() {
            return "Cooldown{" +
                    "spellCd=" + spellCd +
                    ", castingTime=" + castingTime +
                    ", startTime=" + startTime +
                    '}';
        }
    }
    public Map<State, Cooldown> def;
    public Map<State, Cooldown> ofr;
    public Map<State, Cooldown> ofm;
    public Map<State, Cooldown> clo;
    public Map<State, Cooldown> deb;
}
