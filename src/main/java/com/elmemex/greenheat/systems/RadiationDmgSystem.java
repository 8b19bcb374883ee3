/*
 * Starts a repeating libGDX Timer task on the first matching entity this system processes. After
 * delay seconds, and then every interval seconds, the task calls makeDmg on that entity's
 * radiation component when its current radiation is at least HP_FOR_DMG. The isUsed flag limits
 * this to once per system instance. The task is wrapped as a PeriodicEvent in the wrapper's holder
 * so it can be cancelled there. The number of damaging ticks is kept in tickCounter and logged
 * whenever processing is toggled.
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

// периодически наносим урон от радиации
public class RadiationDmgSystem extends IteratingSystem {
	public static final int HP_FOR_DMG = 50;
	public static final float DEFAULT_DELAY = 1f;
	public static final float DEFAULT_INTERVAL = 5f;
	public static final int DEFAULT_RAD_POWER = 1;
	private final float delay;
	private final float interval;
	private final int radPower;
	public boolean isUsed = false;

	public RadiationDmgSystem (float delay, float interval, int radPower) {
		super(Family.all(
				TextureComponent.class,
				AnimationComponent.class,
				StateComponent.class,
				RadiationComponent.class
		).get());
		this.delay = delay;
		this.interval = interval;
		this.radPower = radPower;
	}

	public RadiationDmgSystem (float delay, float interval) {
		// This overload sets radPower to 0, not DEFAULT_RAD_POWER.
		this(delay, interval, 0);
	}

	class TickCounter {
		public int count;
		public RadiationComponent radiationComponent;
	}

	final TickCounter
			tickCounter = new TickCounter();

	class RadiationDmgEvent implements PeriodicEvent {
		Timer.Task task;

		public RadiationDmgEvent (Timer.Task task) {
			this.task = task;
		}

		@Override
		public void stop () {
			this.task.cancel();
		}
	}

	@Override
	public void setProcessing (boolean processing) {
		super.setProcessing(processing);
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		LoggerExt.getLogger().info("RadiationDmgSystem setprocessing={}, time={}, tick={}", processing, format.format(date), tickCounter.count);
	}

	@Override
	protected void processEntity (Entity entity, float delta) {
		if (isUsed){
			return;
		}
		// Setting the flag before scheduling means later frames return at once, so only one timer
		// is created.
		isUsed = true; // таймер запускается один раз
		tickCounter.radiationComponent = Mappers.radiationMapper.get(entity);

		// Overwrites the component's radPower with this system's value.
		tickCounter.radiationComponent.radPower = this.radPower;

		// Creates an empty entity, records it as the wrapper's worldEntity and adds it to the
		// engine.
		Entity entityForTask = EngineWorldWrapper.getInstance().getEngine().createEntity();
		EngineWorldWrapper.getInstance().worldEntity=entityForTask;

		EngineWorldWrapper.getInstance().getEngine().addEntity(entityForTask);


		Timer.Task task = new Timer.Task() {
			@Override
			public void run () {
				int hpPoints = tickCounter.radiationComponent.curRadiation;
				// For example, curRadiation 50 deals damage and increments the count, while 49
				// does nothing on that tick.
				if (hpPoints >= HP_FOR_DMG ){
					tickCounter.count++;
					tickCounter.radiationComponent.makeDmg();
				}
			}
		};
		// Registering the event lets the holder stop the task, since stop cancels it.
		EngineWorldWrapper.getInstance().periodicEventsHolder.addEvent(new RadiationDmgEvent(task));
		// запуск таймера с задержкой и интервалом
		Timer.schedule(task, delay, interval);
	}
}
