/*
 * Keeps one shared record of whether the level is running, paused or ended, and switches the
 * game's machinery to match. pause and endLevel stop the non-drawing entity systems and StopWorld,
 * and pause also records when it stopped and halts the shared libGDX Timer. resume adds the paused
 * time to the stats, restarts the systems and pushes timer tasks back by the length of the pause.
 * Once the state is END_LEVEL, endLevel, pause and resume return at once, and only resetTimer can
 * set RUN again.
 */
package com.elmemex.greenheat.states;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.systems.BackgroundSystem;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.systems.CombatTextSystem;
import com.elmemex.greenheat.systems.HealthBarSystem;
import com.elmemex.greenheat.systems.RenderingSystem;
import com.elmemex.greenheat.utils.LoggerExt;

public class GameState {
public enum State{
        RUN,
        PAUSE,
        END_LEVEL
    }

private static GameState gameState = new GameState();

private State state;

/**
 * Set by pause and read by resume to measure how long the game stayed paused.
 */
private long stopTime = 0;

private GameState(){
        state = State.RUN;
    }

    public static GameState getInstance() {
        return gameState;
    }

    public boolean isPaused(){
        return state == State.PAUSE;
    }

    public boolean isRun(){
        return state == State.RUN;
    }

    public boolean isEnd(){
        return state == State.END_LEVEL;
    }

    public void endLevel() {
        if (isEnd()) {
            return;
        }
        state = State.END_LEVEL;
        setSystemsProcessing(false);
        StopWorld.getInstance().controlledByGameStop();
    }

    public void pause(){
        if (isEnd()) {
            return;
        }
        state = State.PAUSE;
        setSystemsProcessing(false);
        SpriterHolder.getInstance().spriterAnimator.play(0);
        StopWorld.getInstance().controlledByGameStop();
        stopTime = TimeUtils.millis();
        Timer.instance().stop();
    }

    public void resume(){
        if (isEnd()) {
            return;
        }
        state = State.RUN;
        EngineWorldWrapper.getInstance().getStats().pausedTime += TimeUtils.timeSinceMillis(stopTime);
        LoggerExt.getLogger().error("pausedTime = {}", EngineWorldWrapper.getInstance().getStats().pausedTime);

        // Puts the player back on the character template's run animation after the pause.
        EngineWorldWrapper.getInstance()
                .getPlayerAnimation()
                .setAnimation(
                        EngineWorldWrapper.getInstance().getCharacterTemplate().castRun()
                );

        setSystemsProcessing(true);
        StopWorld.getInstance().controlledByGameResume();
        // Shifts pending tasks by the pause length. For example, after a 3000 ms pause, a task
        // that was due 500 ms after pausing is still due 500 ms after resume rather than firing at
        // once.
        Timer.instance().delay(TimeUtils.timeSinceMillis(stopTime));
        Timer.instance().start();
    }

    /**
     * Forces RUN first so that resume's END_LEVEL guard lets it through. It clears all timer
     * tasks, and setting stopTime to now makes the paused time and timer delay added by resume
     * close to zero.
     */
    public void resetTimer() {
        state = State.RUN;
        Timer.instance().clear();
        stopTime = TimeUtils.millis();
        resume();
    }

    /**
     * Skips the five drawing systems so the frozen scene keeps rendering while logic is stopped.
     * Does nothing if the engine is null.
     */
    private void setSystemsProcessing(boolean flag){
        if (EngineWorldWrapper.getInstance().getEngine() == null) {
            return;
        }

        for (EntitySystem system : EngineWorldWrapper.getInstance().getEngine().getSystems()){
            if (system instanceof RenderingSystem ||
                    system instanceof BoundsDrawingSystem ||
                    system instanceof BackgroundSystem ||
                    system instanceof HealthBarSystem ||
                    system instanceof CombatTextSystem){
                continue;
            }
            system.setProcessing(flag);
        }
    }


}
