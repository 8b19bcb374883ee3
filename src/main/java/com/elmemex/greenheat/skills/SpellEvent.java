/*
 * Pooled wrapper that carries one SpellData: init attaches it, and reset clears it when the pool
 * takes the event back.
 */
package com.elmemex.greenheat.skills;

import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.utils.LoggerExt;

/**
 *  Poolable holder for a {@link SpellData}
 */
public class SpellEvent implements Pool.Poolable {

    private SpellData spellData;

    private LoggerExt log = LoggerExt.getLogger();


    public SpellData getSpellData(){
        return this.spellData;
    }

    @Override
    public void reset(){
        log.debug("[SpellEvent] reset() called, sd = " + spellData);
        // Clearing the reference means a reused event never hands out the previous spell.
        this.spellData = null;
    }

    public void init (SpellData spellData){
        log.debug("[SpellEvent] init() called, sd = " + spellData);
        this.spellData = spellData;
    }
}
