/*
 * Stores an entity's passive skills both as a flat list and grouped by the hook that fires them,
 * for PassiveController to look up.
 */
package com.elmemex.greenheat.skills.passives;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassiveHolderComponent implements Component {
    private static LoggerExt log = LoggerExt.getLogger();
    public Map<PassiveHook, Array<SpellData>> passives;
    public List<SpellData> allPassiveSkills;

    /**
     * Replaces any previous contents; every hook, NULL_HOOK included, gets an Array first, so each
     * skill must carry a non-null passiveHook or the grouping lookup returns null and add throws.
     */
    public void init(Collection<SpellData> passiveSkills) {
        allPassiveSkills = new ArrayList<>();
        passives = new HashMap<>();

        allPassiveSkills.addAll(passiveSkills);

        for (PassiveHook hook : PassiveHook.values()) {
            passives.put(hook, new Array<SpellData>());
        }

        for (SpellData skill : passiveSkills ) {
            log.debug("passives " + passives);
            log.debug("pass " + skill.passiveHook);
            passives.get(skill.passiveHook).add(skill);
        }
    }
}
