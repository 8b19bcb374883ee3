/*
 * Dispatches passive-skill hooks: callers report an event such as a hit or cast through trigger,
 * which looks up the target's passives registered for that hook and runs each through the one
 * handler kept for the hook. When a handler reports that its effect fired and the passive has a
 * self-buff, that buff is cast through the engine's SpellCastSystem. The handlers hold no fields
 * and are built once in the static block.
 */
package com.elmemex.greenheat.skills.passives;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.passives.handlers.ConstHandler;
import com.elmemex.greenheat.skills.passives.handlers.OnCastHandler;
import com.elmemex.greenheat.skills.passives.handlers.OnEnemyDieHandler;
import com.elmemex.greenheat.skills.passives.handlers.OnHitHandler;
import com.elmemex.greenheat.skills.passives.handlers.OnRadiationChangeHandler;
import com.elmemex.greenheat.skills.passives.handlers.OnTakeDamageHandler;
import com.elmemex.greenheat.skills.passives.handlers.PassiveHandler;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.utils.Mappers;

import java.util.HashMap;

public class PassiveController {
    /**
     * Holds one handler for each hook except NULL_HOOK, so triggering NULL_HOOK does nothing.
     */
    private static final HashMap<PassiveHook, PassiveHandler> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put(PassiveHook.CONST, new ConstHandler());
        HANDLERS.put(PassiveHook.ON_CAST, new OnCastHandler());
        HANDLERS.put(PassiveHook.ON_TAKE_DAMAGE, new OnTakeDamageHandler());
        HANDLERS.put(PassiveHook.ON_ENEMY_DIE, new OnEnemyDieHandler());
        HANDLERS.put(PassiveHook.ON_HIT, new OnHitHandler());
        HANDLERS.put(PassiveHook.ON_RADIATION_CHANGE, new OnRadiationChangeHandler());
    }


    public static void trigger(PassiveHook hook, Entity target, Object arg) {
        if (target == null) {
            return;
        }

        if (!Mappers.passiveHolderMapper.has(target)) {
            return;
        }

        // init gives every hook an Array, so this is non-null whenever the holder was initialised;
        // an empty Array simply runs no passives.
        Array<SpellData> passives = Mappers.passiveHolderMapper.get(target).passives.get(hook);
        PassiveHandler handler = HANDLERS.get(hook);

        if (handler == null) {
            return;
        }

        for (SpellData passive : passives) {
            boolean result = handler.handle(passive, target, arg);
            if (result && passive.selfBuff != null) {
                playEffect(passive);
            }
        }
    }

    private static void playEffect(SpellData passive) {
        // Stamps the passive's caster id on its self-buff object before casting, so the buff is
        // attributed to whoever owns the passive.
        passive.selfBuff.casterId = passive.casterId;
        EngineWorldWrapper.getInstance().getEngine().getSystem(SpellCastSystem.class).castBuff(passive.selfBuff);
    }

}
