/*
 * Default mob AI, run once per tick through doSomething, which reads the mob's StateComponent and
 * returns a next State or null. Spells come from five maps in SpellsComponent and must pass two
 * gates: a behaviour-wide global cooldown kept in lastCast, and each spell's own Cooldown. Plain
 * attacks use a separate attackCooldown tracked by lastDoing, and go to Combat for melee or to
 * RangeCombatQueue for mobs that have a range attack component. StopWorld is stopped while the mob
 * engages and resumed when the player leaves its x range. The position saved each tick feeds the
 * loot roll in doDie.
 */
package com.elmemex.greenheat.ai;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.RangeCombatQueue;
import com.elmemex.greenheat.combat.RangeEventData;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.Map;

/**
 * Basic AI for mobs: spells, melee and range attacks.
 */

public class MobBehaviour extends AbstractMobBehaviour {

    /**
     * Nanoseconds in one second, matching TimeUtils.nanoTime. Every cooldown below is stored in
     * nanoseconds.
     */
    public static final long ONE_SECOND = 1000000000;
    /**
     * In RUN, a distance above this also tries close-in and debuff spells. A distance of exactly
     * 200 is not far.
     */
    public static final int closeDistance = 200;


    private float x, y; // save for do die
    private StopWorld stopWorld;


    /**
     * The map the last spell was cast from. It stays null until the first cast, and the check at
     * the end of doSomething uses it to end spell states.
     */
    private Map<State, SpellsComponent.Cooldown> lastSpells = null;
    /**
     * Inclusive percentage threshold for casting defensive spells.
     */
    private final int lowHpPercent = 40;
    private boolean isResumed;
    /**
     * Shared by melee and range attacks. Defaults to one second.
     */
    private long attackCooldown;
    /**
     * Time of the last melee or range attack, compared against attackCooldown.
     */
    private long lastDoing;
    /**
     * Time the global spell gate last opened.
     */
    private long lastCast;
    /**
     * Global gap between spell casts, two seconds by default. It is read only through
     * getSpellCooldown, which subclasses override.
     */
    private long spellCooldown;

    public MobBehaviour() {
        stopWorld = StopWorld.getInstance();
        isResumed = false;
        attackCooldown = ONE_SECOND;
        lastDoing = 0;
        lastCast = 0;
        spellCooldown = ONE_SECOND * 2;
    }

    /**
     * Takes whole seconds: 2 becomes 2,000,000,000 ns.
     */
    public void setAttackCooldown(long cooldown) {
        this.attackCooldown =  cooldown * ONE_SECOND;
    }
    /**
     * Takes raw nanoseconds, unlike setAttackCooldown, and writes the same field.
     */
    public void setRangeAttackCooldown(long cooldown) {
        this.attackCooldown =  cooldown;
    }

    public long getSpellCooldown() {
        return spellCooldown;
    }

    public void setSpellCooldown(long cooldown) {
        this.spellCooldown =  cooldown * ONE_SECOND;
    }

    /**
     * Only reads the clock. Every caller that attacks sets lastDoing itself; otherwise the
     * cooldown would never restart. The comparison is strict.
     */
    public boolean attackCooldownSpent() {
        log.info("attackCooldownSpentattackCooldownSpent= {}", attackCooldown);
        return ((TimeUtils.nanoTime() - lastDoing) > attackCooldown);
    }


    /**
     * Stops the world whether or not a hit lands. A landed hit restarts the attack cooldown,
     * queues a melee Combat event against the player and returns HIT.
     */
    public State hitOrStay(Entity me) {
        log.debug("Hit or stay stop world");
        stopWorld.stop();
        if (attackCooldownSpent()) {
            lastDoing = TimeUtils.nanoTime();
            Combat.addEvent(me, TargetType.PLAYER, AttackType.MELEE);
            log.debug("HitOrStay::melee hit");
            return State.HIT;
        }
        log.debug("HitOrStay::return null");
        return null;
    }

    /**
     * Checks one spell's own cooldown. On success it restarts that spell's timer, so a non-null
     * answer consumes the cooldown.
     */
    private State canCast(SpellsComponent.Cooldown cd, State want) {
        log.debug("CanCast cd={} cur={} want={}", cd.spellCd, cd.startTime, want);
        if ((Math.abs(TimeUtils.nanoTime() - cd.startTime) > cd.spellCd)) {
            cd.startTime = TimeUtils.nanoTime();
            log.debug("canCast::state = {}", want);
            return want;
        }
        return null;
    }

    /**
     * A spell state is over once more than castingTime has passed since that spell's startTime,
     * which canCast set when the spell was cast.
     */
    private boolean isCasted(SpellsComponent.Cooldown cd) {
        log.debug("isCasted cd={}", cd);
        return (Math.abs(cd.startTime - TimeUtils.nanoTime()) > cd.castingTime);
    }

    /**
     * Tries spells in the map's key iteration order and casts only the first whose own cooldown
     * has passed. The spell name is the state's name in lower case, so SLOW becomes "slow".
     * Returns the cast state, or null if no spell is ready.
     */
    private State castSpell(Map<State, SpellsComponent.Cooldown> curSpell, Entity me) {
        for (State state : curSpell.keySet()) {
            if (canCast(curSpell.get(state), state) != null) {
                SpellData sd = SpellCreator.getInstance().createSpellData(state.toString().toLowerCase(), me);
                SpellCreator.getInstance().castEnemySpell(sd);
                lastSpells = curSpell;
                log.debug("castSpell::cast spell = {}", state);
                return state;
            }
        }
        return null;
    }

    @Override
    public void doDie(Entity me) {
        log.debug("Target= {} doDie now", me);

        // A roll of 70 or more drops an hpPot. Otherwise a second, independent roll of 63 or more
        // drops a radPot, so at most one pot appears, at the position saved by the last
        // doSomething.
        int val = CommonUtils.randomInt(0, 100);
        log.debug("random in do die = {}", val);
        if (val >= 70){
            EngineWorldWrapper.getInstance().getEngine().addEntity(EnemyBuilder.createINOB("hpPot", new Vector2(x,y)));
        } else if (CommonUtils.randomInt(0, 100) >= 63){
            EngineWorldWrapper.getInstance().getEngine().addEntity(EnemyBuilder.createINOB("radPot", new Vector2(x,y)));
        }

    }

    /**
     * Opening the gate restarts it at once, even if no spell is cast afterward.
     */
    public boolean globalCDisSpent(){
        if ((TimeUtils.nanoTime() - lastCast) > getSpellCooldown()){
            lastCast = TimeUtils.nanoTime();
            return true;
        }
        return false;
    }

    @Override
    public State doSomething(Entity player, Entity me, StateComponent sc, HPComponent hp) {
        int enemyHP = hp.hp;
        int enemyfullHP = hp.fullHp;
        TransformComponent ttc = Mappers.transformMapper.get(me); // Me
        Vector3 myPos = ttc.pos;
        TransformComponent tc = Mappers.transformMapper.get(player); // Player
        Vector3 playerPos = tc.pos;
        Rectangle bounds = tc.bounds;

        float distance = CommonUtils.computeDistance(player, me);
        // Overlap is checked on x only: with player x 100 and width 50, a mob is in contact at x
        // 100 to 150. y is ignored.
        boolean isCollide = myPos.x <= playerPos.x + bounds.width && myPos.x >= playerPos.x;
        State state = sc.get();
        // Integer percent: hp 81 of 200 gives 40 and counts as low, while 82 gives 41 and does
        // not. A fullHp of 0 throws ArithmeticException.
        boolean isLowHp = (enemyHP * 100 / enemyfullHP) <= lowHpPercent;

        log.info("isLowHP={}; full={}; cur={}", isLowHp, enemyfullHP, enemyHP );

        // Saved on every tick so doDie can drop loot at its last position.
        x = myPos.x;
        y = myPos.y;

        log.info("State is ={}; distance={}", state, distance);
        switch (state) {
            // A mob that is already dead only resumes the world for itself.
            case DIE:
                log.error("DIE ERROR world RESUME");
                stopWorld.smartResume(me);
                return null;
            case IDLE:
                log.error("IDLE!!!");
                // Ranged mobs shoot from IDLE when the attack cooldown allows and otherwise hold
                // IDLE. Melee mobs break out to the spell-state check at the end.
                if (isRangeEnemy(me)) {
                    if (attackCooldownSpent()){
                        lastDoing = TimeUtils.nanoTime();
                        return attackRange(me);
                    }
                    return State.IDLE;
                }
                break;
            case RUN:
                // Spell priority is: defensive when low on HP, then close-in and debuff when far,
                // then offensive range. The first successful cast decides the tick.
                if (globalCDisSpent()) {
                    if (isLowHp && spellsComponent.def != null) {
                        State curState = castSpell(spellsComponent.def, me);
                        if (curState != null) {
                            log.info("CAST def {}", curState);
                            return curState;
                        }
                    }

                    boolean isRangeFar = distance > closeDistance;
                    log.info("isRangeFar={} distance={}", isRangeFar, distance);
                    if (isRangeFar) {
                        if (spellsComponent.clo != null) {
                            State curState = castSpell(spellsComponent.clo, me);
                            if (curState != null) {
                                log.info("CAST closein={}", curState);
                                return curState;
                            }
                        }
                        if (spellsComponent.deb != null) {
                            State curState = castSpell(spellsComponent.deb, me);
                            if (curState != null) {
                                log.info("CAST debuff={}", curState);
                                return curState;
                            }
                        }
                    }

                    if (spellsComponent.ofr != null) {
                        State curState = castSpell(spellsComponent.ofr, me);
                        if (curState != null) {
                            log.info("CAST range={}", curState);
                            return curState;
                        }
                    }
                }

                // Melee and attacks only happen when the x ranges overlap and collisions are
                // enabled for the player.
                if (isCollide && !tc.noEnemyCollisions) {
                    // Contact stops the world before any attack check.
                    stopWorld.stop();

                    if (spellsComponent.ofm != null) {
                        if (globalCDisSpent()){
                            State curState = castSpell(spellsComponent.ofm, me);
                            if (curState != null) {
                                log.info("CAST melee {}", curState);
                                return curState;
                            }
                        }
                    }
                    // Ranged mobs in contact shoot instead of striking. A melee mob that cannot
                    // hit yet falls through to "still RUN".
                    if (isRangeEnemy(me)) {
                        if (attackCooldownSpent()){
                            lastDoing = TimeUtils.nanoTime();
                            return attackRange(me);
                        }
                        return null;
                    } else {
                        State curState = hitOrStay(me);
                        if (curState != null) {
                            log.info("MELEE attack");
                            return curState;
                        }
                    }
                } else {
                    // Out of contact, ranged mobs keep firing on cooldown and melee mobs keep
                    // running.
                    if (isRangeEnemy(me)) {
                        if (attackCooldownSpent()){
                            lastDoing = TimeUtils.nanoTime();
                            return attackRange(me);
                        }
                        return null;
                    }
                }
                log.info("still RUN");
                return null;
             case HIT:
                 // HIT mirrors RUN, but it skips close-in and debuff spells and casts offensive
                 // range spells only while the attack cooldown is still running.
                 if (globalCDisSpent()) {
                     if (isLowHp && spellsComponent.def != null) {
                         State curState = castSpell(spellsComponent.def, me);
                         if (curState != null) {
                             log.info("CAST def {}", curState);
                             return curState;
                         }
                     }

                     if (spellsComponent.ofr != null && !attackCooldownSpent()) {
                         State curState = castSpell(spellsComponent.ofr, me);
                         if (curState != null) {
                             log.info("CAST range={}", curState);
                             return curState;
                         }
                     }
                 }

                 if (isCollide) {
                     stopWorld.stop();
                     if (spellsComponent.ofm != null && globalCDisSpent()) {
                         State curState = castSpell(spellsComponent.ofm, me);
                         if (curState != null) {
                             log.info("CAST melee {}", curState);
                             return curState;
                         }
                     }
                     // Without collisions, the mob's base velocity is restored and it goes back
                     // to RUN.
                     if (tc.noEnemyCollisions) {
                         if (Mappers.movementMapper.has(me)) {
                             MovementComponent mv = Mappers.movementMapper.get(me);
                             mv.velocity.set(mv.baseVelocity);
                         }
                         return State.RUN;
                     }
                     if (isRangeEnemy(me)) {
                         if (attackCooldownSpent()){
                             lastDoing = TimeUtils.nanoTime();
                             return attackRange(me);
                         }
                         return null;
                     } else {
                         State curState = hitOrStay(me);
                         if (curState != null) {
                             log.info("MELEE attack");
                             return curState;
                         }
                     }
                 } else {
                     // The player has left the mob's x range, so the world resumes. Ranged mobs
                     // keep shooting and melee mobs go back to RUN.
                     stopWorld.smartResume();
                     log.info("cast HIT: World Resume");
                     if (isRangeEnemy(me)) {
                         if (attackCooldownSpent()){
                             lastDoing = TimeUtils.nanoTime();
                             return attackRange(me);
                         }
                         return null;
                     }
                     return State.RUN;
                 }
                 // Reached when a melee mob in contact has its attack still on cooldown.
                 return null;
        }
        // IDLE for non-ranged mobs, SLOW and spell states end up here. The mob returns to RUN once
        // castingTime has passed for that state's spell; a state with no spell in the last cast's
        // map stays as it is.
        log.info("default isCasted cd={}", state);
        if (lastSpells!=null && lastSpells.containsKey(state)){
            if (isCasted(lastSpells.get(state))) {
                return State.RUN;
            }
        }
        return null;
    }

    /**
     * Requires the range attack component, which isRangeEnemy checks before every call. It calls
     * smartStop, queues the entity's RangeEventData and returns that data's attackState.
     */
    private State attackRange(Entity me) {
        StopWorld.getInstance().smartStop();
        RangeEventData red = Mappers.rangeAttackMapper.get(me).red;
        LoggerExt.getLogger().error("red = {}", red);
        RangeCombatQueue.addEvent(red, me);
        return red.attackState;
    }

    /**
     * Having a range attack component is what makes a mob ranged.
     */
    private boolean isRangeEnemy(Entity me) {
        return Mappers.rangeAttackMapper.has(me);
    }
}
