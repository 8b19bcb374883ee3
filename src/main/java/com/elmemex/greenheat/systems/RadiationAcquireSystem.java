/*
 * Starts radiation gain for one entity. The first entity processed gets a repeating libGDX Timer
 * task that adds increaseMeasure to its RadiationComponent, and every later call returns early.
 * The task is wrapped in a PeriodicEvent and registered with EngineWorldWrapper's periodic events
 * holder, whose stopEvents cancels it when a level ends. setProcessing only toggles the system and
 * logs.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.RadiationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.utils.PeriodicEvent;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.text.SimpleDateFormat;
import java.util.Date;

// периодически накапливаем радиацию
public class RadiationAcquireSystem extends IteratingSystem {
    public static int CHANCE_FOR_RADIATION = 3;
    private final float delay;
    private final float interval;
    public final int increaseMeasure;

    /**
     * Adapter that lets the periodic events holder stop the timer task through the PeriodicEvent
     * interface.
     */
    class RadiationIncEvent implements PeriodicEvent {
        Timer.Task task;

        public RadiationIncEvent (Timer.Task task) {
            this.task = task;
        }

        @Override
        public void stop () {
            this.task.cancel();
        }
    }

    /**
     * The task reads the component from this shared object on each tick.
     */
    class TickCounter {
        public int count;
        public RadiationComponent radiationComponent;
    }
    /**
     * Never reset in this class, so a system instance starts accumulation at most once.
     */
    public boolean isUsed = false;
    final TickCounter tickCounter;

    /**
     * The values are fixed: +10 radiation per tick, first at 1 s, then every 2 s. That gives ticks
     * at 1, 3, 5, 7, 9 s.
     */
    public RadiationAcquireSystem () {
        super(Family.all(
                TextureComponent.class,
                AnimationComponent.class,
                StateComponent.class,
                RadiationComponent.class
        ).get());

        increaseMeasure = 10;
        delay = 1f;
        interval = 2f;

        tickCounter = new TickCounter();
    }

    @Override
    public void setProcessing(boolean processing) {
        super.setProcessing(processing);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // count is logged here but only read, never increased in this class.
        LoggerExt.getLogger().info("RadiationAcquireSystem setprocessing={}, time={}, tick={}", processing, format.format(date), tickCounter.count);
    }

    @Override
    protected void processEntity(Entity entity, float delta) {
        // Only the first processed entity starts accumulation, and that happens once per system
        // instance.
        if (isUsed){
            return;
        }
        isUsed=true;
        // The component is captured once. Later ticks keep feeding it even if the entity leaves
        // the family.
        tickCounter.radiationComponent = Mappers.radiationMapper.get(entity);

        Timer.Task task=new Timer.Task() {
            @Override
            public void run() {
                // libGDX Timer tasks are posted to the application thread, so the radiation grows
                // between engine updates, not during them.
                tickCounter.radiationComponent.produceRadiation(increaseMeasure);
            }
        };
        // The task is registered so the holder can cancel it. Disabling processing alone does not
        // stop it.
        EngineWorldWrapper.getInstance().periodicEventsHolder.addEvent(new RadiationIncEvent(task));
        // Repeats until cancelled; after 10 s five ticks have added 50. Ticks follow the global
        // Timer, so they halt while it is stopped.
        Timer.schedule(task, delay, interval);
    }
}
