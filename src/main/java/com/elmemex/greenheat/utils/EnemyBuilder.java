/*
 * Assembles Ashley entities for enemies and for non-enemy objects (traps, chests, potions) from
 * per-name stats in GameDataLoader, taking every component from a shared PooledEngine that init
 * sets. Each builder copies a cached prototype AnimationComponent from enemiesAnimations, loading
 * and caching it synchronously on a miss, then picks an AI behaviour by name. createEnemy and
 * createINOB only return entities. The createAndPush methods add enemies to the engine:
 * immediately, on a timer for the whole roster, or one per call in roster order.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ai.BansheeBehaviour;
import com.elmemex.greenheat.ai.Behaviour;
import com.elmemex.greenheat.ai.ChestBehaviour;
import com.elmemex.greenheat.ai.DropsBehaviour;
import com.elmemex.greenheat.ai.ExplosiveBehavior;
import com.elmemex.greenheat.ai.MobBehaviour;
import com.elmemex.greenheat.ai.TrapBehaviour;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.combat.RangeEventData;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.ArtificialComponent;
import com.elmemex.greenheat.components.DMGComponent;
import com.elmemex.greenheat.components.DropComponent;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.ExplosiveComponent;
import com.elmemex.greenheat.components.GravityComponent;
import com.elmemex.greenheat.components.HPComponent;
import com.elmemex.greenheat.components.MovementComponent;
import com.elmemex.greenheat.components.RangeAttackComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.components.TransformComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.world.GameDataInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnemyBuilder {

	/**
	 * Shared by every builder and null until init runs, so init must be called before any create
	 * call.
	 */
	private static PooledEngine engine;
	private static Map enemies;

	private static final Vector2 DEFAULT_SPEED = new Vector2(-50f, 0f);
	private static final Vector2 DEFAULT_POSITION = new Vector2(500f, 60f);
	/**
	 * Prototype animations keyed by enemy or inob name. Builders copy from an entry rather than
	 * use it directly, and fill a missing entry on demand.
	 */
	public static Map<String, AnimationComponent> enemiesAnimations = new HashMap<String, AnimationComponent>();
	/**
	 * Projectile animations keyed by enemy name, read only for range mobs; a name with no entry
	 * leaves projectileAC null.
	 */
	public static Map<String, AnimationComponent> rangeAttackAnimations = new HashMap<String, AnimationComponent>();
	private static LoggerExt log = LoggerExt.getLogger();



	public static void init(PooledEngine engine) {
		EnemyBuilder.engine = engine;
	}

	/**
	 * Next roster index for createAndPushNextEnemy; it wraps to 0 once it reaches
	 * NAMES_ENEMIES.length.
	 */
	static int indexEnemy = 0;

	/**
	 * Builds a trap, chest or potion but does not add it to the engine. inobName must be a key of
	 * GameDataLoader.inobsData, or inobData is null and reading its fields throws.
	 */
	public static Entity createINOB(String inobName, Vector2 position) {


		// Logs every inob name with its data at warn level on each call; the built entity does not
		// depend on this loop.
		Iterator it = GameDataLoader.inobsData.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();

			log.warn(pair.getKey() + ";" + pair.getValue());
		}

		final Vector2 noVelocity = new Vector2(0, 0);
		Entity entity = engine.createEntity();

		GameDataInstance inobData = GameDataLoader.inobsData.get(inobName);
		HPComponent hp = null;
		// potions have no health
		if (!(inobName.equals("hpPot") || inobName.equals("radPot"))) {
			hp = engine.createComponent(HPComponent.class);
			hp.reset();
			hp.fullHp = hp.hp = inobData.hp;
			entity.add(hp);
		}

		DMGComponent dmg = engine.createComponent(DMGComponent.class);
		dmg.dmg = inobData.dmg;
		entity.add(dmg);
		TransformComponent pos = engine.createComponent(TransformComponent.class);
		// Inobs are built to ignore enemy collisions. bounds.x and bounds.y get fixed values; only
		// width and height come from the data.
		pos.noEnemyCollisions = true;
		pos.bounds.x = 100;
		pos.bounds.y = 250;

		pos.bounds.width = inobData.width;
		pos.bounds.height = inobData.height;

		pos.pos.x = position.x;
		pos.pos.y = position.y;
		entity.add(pos);
		StateComponent state = engine.createComponent(StateComponent.class);
		state.set(State.RUN);
		entity.add(state);
		MovementComponent movement = engine.createComponent(MovementComponent.class);
		// This is set for every inob, not just potions. Velocity gets (-moveSpeed, 0) added, so a
		// positive moveSpeed moves the object left: moveSpeed 30 adds (-30, 0).
		movement.isPotion = true;
		movement.velocity.add(-inobData.moveSpeed, noVelocity.y);
		movement.baseVelocity.add(-inobData.moveSpeed, noVelocity.y);
		entity.add(movement);
		AnimationComponent animation = engine.createComponent(AnimationComponent.class);
		// Rebuilds and stores the trap animation on every call, whatever inobName is.
		enemiesAnimations.put("trap", EngineWorldWrapper.getInstance().getGame().assets.createAnimationComponent("trap"));
		// Copying fails when inobName's animation was never cached, for example because it belongs to
		// another map. The fallback loads it, waits for loading to finish, caches it and copies
		// again. A second failure is not caught.
		try {
			animation.copy(enemiesAnimations.get(inobName));
		} catch(Exception e) {
			log.error("You use mob={} from another map, so it was not loaded", inobName);
			EngineWorldWrapper.getInstance().getGame().assets.loadEnemies(GameDataLoader.inobsData,inobName);
			EngineWorldWrapper.getInstance().getGame().loadDevData(inobName);
			EngineWorldWrapper.getInstance().getGame().assets.manager.finishLoading();
			enemiesAnimations.put(inobName, EngineWorldWrapper.getInstance().getGame().assets.createAnimationComponent(inobName));
			animation.copy(enemiesAnimations.get(inobName));
		}


		entity.add(animation);
		EnemyComponent enemy = engine.createComponent(EnemyComponent.class);
		// A DIE animation is optional for inobs; without one, dieTime is not set here.
		if (animation.animations.get(State.DIE) != null)
			enemy.dieTime = animation.animations.get(State.DIE).getAnimationDuration();
		entity.add(enemy);
		TextureComponent texture = engine.createComponent(TextureComponent.class);
		entity.add(texture);
		GravityComponent gravity = engine.createComponent(GravityComponent.class);
		entity.add(gravity);

		ArtificialComponent ai = engine.createComponent(ArtificialComponent.class);
		SpellsComponent spells = engine.createComponent(SpellsComponent.class);
		spells.def = inobData.getCopyDef();
		spells.deb = inobData.getCopyDeb();
		spells.ofr = inobData.getCopyOfr();
		spells.ofm = inobData.getCopyOfm();
		spells.clo = inobData.getCopyClo();

		Behaviour mb;

		// Potions get a DropsBehaviour and a DropComponent with the matching drop type, traps get
		// their spells, and chests get a ChestBehaviour. An unknown name only logs an error, so
		// the returned entity's ArtificialComponent has no behaviour set here.
		switch (inobName) {
			case "hpPot":
				log.warn("Create HP potion!");
				mb = new DropsBehaviour();
				ai.setBehaviour(mb);
				DropComponent drops = new DropComponent();
				drops.dropType = DropComponent.DropType.HP_POT;
				entity.add(drops);
				break;
			case "radPot":
				log.warn("Create RAD potion!");
				mb = new DropsBehaviour();
				ai.setBehaviour(mb);
				DropComponent drops2 = new DropComponent();
				drops2.dropType = DropComponent.DropType.RAD_POT;
				entity.add(drops2);
				break;
			case "trap":
				log.warn("Create trap behaviour");
				mb = new TrapBehaviour();
				((TrapBehaviour)mb).setSpells(spells);
				((TrapBehaviour) mb).setHasSpells(inobData.hasSpells());
				ai.setBehaviour(mb);
				break;
			case "chest":
				log.warn("Create chest behaviour");
				mb = new ChestBehaviour();
				ai.setBehaviour(mb);
				break;
			default:
				log.error("Error!!! Try to create incorrect inob = {}", inobName);
				break;
		}

		entity.add(ai);
		return entity;
	}

	/**
	 * Builds a complete enemy without adding it to the engine. name must be a key of
	 * GameDataLoader.enemiesData, otherwise enemyData is null and reading hp throws. Only
	 * velocity.y is taken from the caller; horizontal speed is the negated moveSpeed.
	 */
	public static Entity createEnemy(String name, Vector2 position, Vector2 velocity) {
		log.warn("Try to Create {}", name);
		Entity entity = engine.createEntity();

		GameDataInstance enemyData = GameDataLoader.enemiesData.get(name);
		HPComponent hp = engine.createComponent(HPComponent.class);
		hp.reset();
		// hp is filled now but attached last, after the AI component.
		hp.fullHp = hp.hp = enemyData.hp;

		DMGComponent dmg = engine.createComponent(DMGComponent.class);
		dmg.dmg = enemyData.dmg;
		entity.add(dmg);
		TransformComponent pos = engine.createComponent(TransformComponent.class);

		pos.bounds.x = 100;
		pos.bounds.y = 250;

		pos.bounds.width = enemyData.width;
		pos.bounds.height = enemyData.height;

		pos.pos.x = position.x;
		pos.pos.y = position.y;


		entity.add(pos);
		StateComponent state = engine.createComponent(StateComponent.class);
		state.set(State.RUN);
		entity.add(state);
		MovementComponent movement = engine.createComponent(MovementComponent.class);
		movement.baseVelocity.add(-enemyData.moveSpeed, velocity.y);
		movement.velocity.add(-enemyData.moveSpeed, velocity.y);
		entity.add(movement);
		AnimationComponent animation = engine.createComponent(AnimationComponent.class);
		try {
			animation.copy(enemiesAnimations.get(name));
		} catch(Exception e) {
			log.error("You use mob={} from another map, so it was not loaded", name);
			Saquan game = EngineWorldWrapper.getInstance().getGame();

			game.assets.loadAnimations(name);
			if (GameDataLoader.enemiesData.get(name).spells!=null)
				game.assets.loadAnimations(GameDataLoader.enemiesData.get(name).spells);
			game.loadDevData(name);
			game.assets.manager.finishLoading();
			enemiesAnimations.put(name, game.assets.createAnimationComponent(name));
			animation.copy(enemiesAnimations.get(name));
		}



		entity.add(animation);
		EnemyComponent enemy = engine.createComponent(EnemyComponent.class);
		// Every enemy needs a DIE animation: a null result from get would throw here.
		enemy.dieTime = animation.animations.get(State.DIE).getAnimationDuration();
		enemy.hitSound = enemyData.hitSound;
		enemy.spellDataOverride = enemyData.spellDataOverride;
		entity.add(enemy);
		TextureComponent texture = engine.createComponent(TextureComponent.class);
		entity.add(texture);
		GravityComponent gravity = engine.createComponent(GravityComponent.class);
		entity.add(gravity);

		ArtificialComponent ai = engine.createComponent(ArtificialComponent.class);
		SpellsComponent spells = engine.createComponent(SpellsComponent.class);
		spells.def = enemyData.getCopyDef();
		spells.deb = enemyData.getCopyDeb();
		spells.ofr = enemyData.getCopyOfr();
		spells.ofm = enemyData.getCopyOfm();
		spells.clo = enemyData.getCopyClo();

		Behaviour mb;

		// mutant_explosive gets ExplosiveBehavior(250, 0.35f) with a RANGE ExplosiveComponent.
		// P_02_bomb and zombie_crawler share ExplosiveBehavior(50, 0.15f) with a MELEE one.
		// Banshees and all other names get the spells and the data's attack cooldown, with spells
		// always enabled.
		switch (name) {
			case "mutant_explosive":
				mb = new ExplosiveBehavior(250, 0.35f);
				ExplosiveComponent mutantExplosiveComp = engine.createComponent(ExplosiveComponent.class);
				mutantExplosiveComp.explosive = ExplosiveComponent.EXPLOSIVE_TYPE.RANGE;
				entity.add(mutantExplosiveComp);
				break;
			case "P_02_bomb":
				mb = new ExplosiveBehavior(50, 0.15f);
				ExplosiveComponent exploMeleComp = engine.createComponent(ExplosiveComponent.class);
				exploMeleComp.explosive = ExplosiveComponent.EXPLOSIVE_TYPE.MELEE;
				entity.add(exploMeleComp);
				break;
			case "zombie_crawler":
				mb = new ExplosiveBehavior(50, 0.15f);
				ExplosiveComponent zomCrawComp = engine.createComponent(ExplosiveComponent.class);
				zomCrawComp.explosive = ExplosiveComponent.EXPLOSIVE_TYPE.MELEE;
				entity.add(zomCrawComp);
				break;
			case "banshee":
				mb = new BansheeBehaviour();
				((BansheeBehaviour) mb).setAttackCooldown(enemyData.attackcd);
				((BansheeBehaviour) mb).setSpells(spells);
				((BansheeBehaviour) mb).setHasSpells(true);
				break;
			default:
				mb = new MobBehaviour();
				((MobBehaviour) mb).setAttackCooldown(enemyData.attackcd);
				((MobBehaviour) mb).setSpells(spells);
				((MobBehaviour) mb).setHasSpells(true);
		}




		// No RANGE_ENEMIES name matches a case above, so each range mob reaches the default branch
		// and mb is a MobBehaviour when it is cast below.
		if (rangeMob(name)) {
			RangeAttackComponent ra = engine.createComponent(RangeAttackComponent.class);
			RangeEventData red = new RangeEventData();
			// Projectile damage is the enemy's dmg at build time, and from marks this entity as
			// the shooter.
			red.damage = dmg.dmg;
			red.from = entity;
			red.delayShot = enemyData.delayShot;
			red.projectileAC = rangeAttackAnimations.get(name);
			log.error("red.projectileAC={}", red.projectileAC);
			red.speedX = enemyData.projectileSpeed;
			red.attackState = State.HIT;
			// Range mobs need a HIT animation. Its duration is scaled by ONE_SECOND and truncated
			// by the long cast.
			float currentAnimationDuration = animation.animations.get(State.HIT).getAnimationDuration();
			// cooldown in nanoseconds, matching the hit animation length
			((MobBehaviour) mb).setRangeAttackCooldown((long) (currentAnimationDuration * MobBehaviour.ONE_SECOND));
			red.offsetX = enemyData.offsetX;
			red.offsetY = enemyData.offsetY;

			ra.red = red;
			entity.add(ra);

		}

		// The behaviour is attached only after any range cooldown has been set on it.
		ai.setBehaviour(mb);
		entity.add(ai);

		entity.add(hp);

		return entity;
	}

	/**
	 * Linear, case-sensitive scan of RANGE_ENEMIES; a name outside the list, including one that
	 * differs only in case, returns false.
	 */
	public static boolean rangeMob(String name) {
		for (String s : GameDataConstants.RANGE_ENEMIES) {
			if (s.equals(name))
				return true;
		}
		return false;
	}

	public static void createAndPushEnemyToEngine(String name, Vector2 position, Vector2 velocity) {
		engine.addEntity(createEnemy(name, position, velocity));
	}

	/**
	 * Spawns at DEFAULT_POSITION (500, 60). Of DEFAULT_SPEED only the y of 0 is used, because
	 * createEnemy takes x from moveSpeed.
	 */
	public static void createAndPushEnemyToEngine(String name) {
		engine.addEntity(createEnemy(name, DEFAULT_POSITION, DEFAULT_SPEED));
	}

	/**
	 * Schedules one spawn per roster name on libGDX's Timer, with index i at 2i + 1 seconds. With
	 * 33 names the enemies appear at 1, 3, 5 ... 65 seconds. The spawns happen when the timer
	 * fires, not during this call.
	 */
	public static void createAndPushAllEnemies() {
		for (int i = 0; i < GameDataConstants.NAMES_ENEMIES.length; i++) {
			Timer.schedule(new Timer.Task() {

				private int index;

				@Override
				public void run() {
					createAndPushEnemyToEngine(GameDataConstants.NAMES_ENEMIES[index]);

				}

				// The task stores the loop index through init, because the anonymous class cannot
				// capture i, which the loop changes.
				private Timer.Task init(int index) {
					this.index = index;
					return this;
				}
			}.init(i), i * 2 + 1);

		}
	}

	/**
	 * Spawns one roster name per call at the default spot and wraps around. After the call for
	 * index 32, indexEnemy is 33, so the next call resets it to 0 and spawns banshee again.
	 */
	public static void createAndPushNextEnemy() {
		if (indexEnemy >= GameDataConstants.NAMES_ENEMIES.length) {
			indexEnemy = 0;
		}
		createAndPushEnemyToEngine(GameDataConstants.NAMES_ENEMIES[indexEnemy++]);

	}
}
