/*
 * Groups one entity's combat and display data (damage, health, attack timing, size, speeds,
 * animation and sound names, spell names) with five tables that map a State to a Cooldown. Callers
 * read and write the public fields directly. The getCopy methods give each caller Cooldown objects
 * of its own instead of the shared stored ones. hasSpells checks the spell tables, and toString
 * dumps most fields for logging.
 */
package com.elmemex.greenheat.world;

import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.states.State;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameDataInstance {
    public int dmg;
    public int hp;
    public int attackcd;
    public float delayShot;

    public int width;
    public int height;
    public int moveSpeed;
    public int projectileSpeed;
    public String rangeAnimation;
    public int offsetX;
    public int offsetY;

    public Map<String, Map<String, Integer>> spellDataOverride;
    public String hitSound;

    public String[] spells;

    /**
     * Each table starts empty and is handed out by reference through the field, so only the
     * getCopy methods below give timers that can be changed without touching these stored ones.
     */
    public Map<State, SpellsComponent.Cooldown> def = new HashMap<>();
    public Map<State, SpellsComponent.Cooldown> clo = new HashMap<>();
    public Map<State, SpellsComponent.Cooldown> deb = new HashMap<>();
    public Map<State, SpellsComponent.Cooldown> ofr = new HashMap<>();
    public Map<State, SpellsComponent.Cooldown> ofm = new HashMap<>();

    /**
     * Builds a new HashMap with the same State keys and a fresh Cooldown for each entry, built
     * from only spellCd and castingTime; e.g. def {RUN -> (cd, ct)} yields {RUN -> new (cd, ct)}.
     * An empty def gives an empty map, and a null value throws NullPointerException.
     */
    public Map<State, SpellsComponent.Cooldown> getCopyDef() {
        Map<State, SpellsComponent.Cooldown> res = new HashMap<>();
        for (Map.Entry<State, SpellsComponent.Cooldown> es : def.entrySet()) {
            res.put(es.getKey(), new SpellsComponent.Cooldown(es.getValue().spellCd, es.getValue().castingTime));
        }
        return res;
    }

    /**
     * Same per-entry copy as getCopyDef, applied to clo; the ofr, ofm and deb versions below
     * follow the same pattern.
     */
    public Map<State, SpellsComponent.Cooldown> getCopyClo() {
        Map<State, SpellsComponent.Cooldown> res = new HashMap<>();
        for (Map.Entry<State, SpellsComponent.Cooldown> es : clo.entrySet()) {
            res.put(es.getKey(), new SpellsComponent.Cooldown(es.getValue().spellCd, es.getValue().castingTime));
        }
        return res;
    }

    public Map<State, SpellsComponent.Cooldown> getCopyOfr() {
        Map<State, SpellsComponent.Cooldown> res = new HashMap<>();
        for (Map.Entry<State, SpellsComponent.Cooldown> es : ofr.entrySet()) {
            res.put(es.getKey(), new SpellsComponent.Cooldown(es.getValue().spellCd, es.getValue().castingTime));
        }
        return res;
    }

    public Map<State, SpellsComponent.Cooldown> getCopyOfm() {
        Map<State, SpellsComponent.Cooldown> res = new HashMap<>();
        for (Map.Entry<State, SpellsComponent.Cooldown> es : ofm.entrySet()) {
            res.put(es.getKey(), new SpellsComponent.Cooldown(es.getValue().spellCd, es.getValue().castingTime));
        }
        return res;
    }

    public Map<State, SpellsComponent.Cooldown> getCopyDeb() {
        Map<State, SpellsComponent.Cooldown> res = new HashMap<>();
        for (Map.Entry<State, SpellsComponent.Cooldown> es : deb.entrySet()) {
            res.put(es.getKey(), new SpellsComponent.Cooldown(es.getValue().spellCd, es.getValue().castingTime));
        }
        return res;
    }

    /**
     * True when any of deb, ofm, ofr or clo has an entry; def is not checked, so an instance whose
     * only entries are in def returns false.
     */
    public boolean hasSpells() {
        return !deb.isEmpty() || !ofm.isEmpty() || !ofr.isEmpty() || !clo.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder debstr = new StringBuilder();

        // Only deb is null-checked here; its entries are joined as key;value with nothing between
        // entries, e.g. two entries give k1;v1k2;v2.
        if (deb != null)
            for (Map.Entry<State, SpellsComponent.Cooldown> entry : deb.entrySet())
                debstr.append(entry.getKey()).append(";").append(entry.getValue());

        return "GameDataInstance{" +
                "dmg=" + dmg +
                ", hp=" + hp +
                ", attackcd=" + attackcd +
                ", delayShot=" + delayShot +
                ", width=" + width +
                ", height=" + height +
                ", moveSpeed=" + moveSpeed +
                ", rangeAnimation=" + rangeAnimation +
                ", spells=" + Arrays.toString(spells) +
                ", def=" + def +
                ", clo=" + clo +
                ", ofr=" + ofr +
                ", ofm=" + ofm +
                ", deb=" + debstr +
                '}';
    }
}
