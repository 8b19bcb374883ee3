/*
 * Assembles a fresh Ashley PooledEngine for each game level and returns the screen that runs it.
 * Every build method follows the same order. generalInit replaces the shared static engine, player
 * control and statistics. initEngine registers the systems and stores them in EngineWorldWrapper.
 * assets.engine is pointed at the new engine, and EnemyBuilder and loadPart prepare spells and
 * enemy animations for the chosen map. Finally the screen is created and statistics timing starts,
 * while the static isRandom flag records which kind of build ran last.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Screen;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.combat.RangeCombatSystem;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.utils.PeriodicEventsHolder;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.gamelevels.worldevents.LvlWrapper;
import com.elmemex.greenheat.screens.GameLevelScreen;
import com.elmemex.greenheat.screens.RandomLevelScreen;
import com.elmemex.greenheat.screens.StoryModeScreen;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.systems.AnimationSystem;
import com.elmemex.greenheat.systems.BackgroundSystem;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.systems.BoundsSystem;
import com.elmemex.greenheat.systems.BuffsSystem;
import com.elmemex.greenheat.systems.CollisionSystem;
import com.elmemex.greenheat.systems.CombatSystem;
import com.elmemex.greenheat.systems.CombatTextSystem;
import com.elmemex.greenheat.systems.GravitySystem;
import com.elmemex.greenheat.systems.HealthBarSystem;
import com.elmemex.greenheat.systems.MovementSystem;
import com.elmemex.greenheat.systems.PlayerCooldownSystem;
import com.elmemex.greenheat.systems.RadiationDmgSystem;
import com.elmemex.greenheat.systems.RadiationAcquireSystem;
import com.elmemex.greenheat.systems.RenderingSystem;
import com.elmemex.greenheat.systems.SpellCastSystem;
import com.elmemex.greenheat.systems.TeleportSystem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for initializing the PooledEngine with all systems,
 * creating factories, and setting up the starting conditions for the game world.
 */
public class GameLevelBuilder {

    /**
     * Reports the flag set by the most recent build call: build clears it, while buildRandom,
     * buildStory and smartBuild set it.
     */
    public static boolean isRandomLevel() {
        return isRandom;
    }

    private PlayerControl control;

    private GameDataLoader gameData;
    private Assets assets;
    public static Map<String, SpellsComponent> enemiesSpells = new HashMap<>();
    private static boolean isRandom = false;
    private static PooledEngine engine;

    private static LoggerExt log = LoggerExt.getLogger();

    /**
     * Slot 0 holds the player and slots 1..n hold the spell names in GameDataConstants order,
     * which is why the length is NAMES_SPELLS plus one.
     */
    public static String[] models = new String[GameDataConstants.NAMES_SPELLS.length + 1];
    /**
     * Starts with every enemy name; loadPart removes the enemies of each map it loads, so the list
     * only shrinks as maps are loaded during the process.
     */
    public static List<String> needModels = new LinkedList<>();

    static {

        models[0] = "player";
        // index is pre-incremented, so the first spell lands in slot 1, right after the player.
        int index = 0;
        for (int i = 0; i < GameDataConstants.NAMES_SPELLS.length; i++)
            models[++index] = GameDataConstants.NAMES_SPELLS[i];

        for (int i = 0; i < GameDataConstants.NAMES_ENEMIES.length; i++)
            needModels.add(GameDataConstants.NAMES_ENEMIES[i]);
    }

    /**
     * The game is kept in a static field, so initEngine reads the batch, UI assets and preferences
     * of the game given to the most recently constructed builder.
     */
    public GameLevelBuilder(Saquan game) {
        this.game = game;
        this.gameData = game.gameData;
        this.assets = game.assets;

    }

    private static GameLevelBuilder cachedBuilder = null;

    /**
     * Lazily creates one shared builder; the game argument is used only on the first call and
     * ignored afterwards.
     */
    public static GameLevelBuilder getInstance(Saquan game) {
        if (cachedBuilder == null) {
            log.debug("Create new GameLevelBuilder");
            cachedBuilder = new GameLevelBuilder(game);
        } else {
            log.debug("Get GameLevelBuilder from cache");
        }
        return cachedBuilder;
    }

    private static Saquan game;

    // Initialize the Ashley Entity Engine
    public void initEngine(PooledEngine engine, LvlWrapper wrapper) {
        // Each system is also stored on the shared EngineWorldWrapper, so it can be reached
        // through the wrapper as well as through the engine.
        EngineWorldWrapper engineWorldWrapper = EngineWorldWrapper.getInstance();

        // scheduled events manager
        engineWorldWrapper.periodicEventsHolder = new PeriodicEventsHolder();

        // Radiation pickup runs only on levels with positive radioactivity; a null wrapper, as
        // passed by build and smartBuild, skips it.
        if (wrapper != null && wrapper.getRadioactivity() > 0) {
            engine.addSystem(new RadiationAcquireSystem());

        }

        // Unlike the acquire system, the damage system is always registered, receiving
        // radioactivity 0 when no wrapper is given.
        engine.addSystem(new RadiationDmgSystem(1.0F, 5.0F, wrapper != null ? wrapper.getRadioactivity() : 0));

        engine.addSystem(engineWorldWrapper.bs = new BuffsSystem());
        engine.addSystem(engineWorldWrapper.as = new AnimationSystem());
        engine.addSystem(engineWorldWrapper.backs = new BackgroundSystem(game.batch, StopWorld.getInstance()));
        engine.addSystem(engineWorldWrapper.rs = new RenderingSystem(game));
        engine.addSystem(engineWorldWrapper.bounds = new BoundsSystem());
        engine.addSystem(engineWorldWrapper.ms = new MovementSystem());
        engine.addSystem(engineWorldWrapper.ts = new TeleportSystem());
        engine.addSystem(engineWorldWrapper.gs = new GravitySystem());
        // CollisionSystem receives the control created by generalInit, so generalInit must run
        // before this method for the collision system to use the current level's control.
        engine.addSystem(engineWorldWrapper.coliss = new CollisionSystem(control));
        engine.addSystem(engineWorldWrapper.cs = new CombatSystem(game.uiAssets));
        engine.addSystem(engineWorldWrapper.scs = new SpellCastSystem(game.uiAssets));
		engine.addSystem(engineWorldWrapper.bds = new BoundsDrawingSystem(game.batch));

        engine.addSystem(engineWorldWrapper.cts = new CombatTextSystem(game.batch));
        engine.addSystem(engineWorldWrapper.pcs = new PlayerCooldownSystem());
        engine.addSystem(engineWorldWrapper.rcs = new RangeCombatSystem(game.uiAssets.soundManager));

        // The bounds overlay stays registered but processes only when the stored debug preference
        // is true; libGDX returns false for a missing key.
        boolean debug = game.prefs.getBoolean("debug");
        engine.getSystem(BoundsDrawingSystem.class).setProcessing(debug);
    }

    /**
     * Marks the build as random and delegates with a null map, so a map is picked from the
     * character's story level.
     */
    public Screen buildRandom() {
        isRandom = true;
        return buildRandom(null);
    }

    /**
     * The new screen is fully built before the previous one is disposed.
     */
    public Screen buildRandom(String startmap, Screen scr) {
        Screen s = buildRandom(startmap);
        scr.dispose();
        return s;
    }

    /**
     * Builds a random-mode level; a given startmap is used as is, otherwise a map is chosen from
     * the band of five that contains the character's story level.
     */
    public Screen buildRandom(String startmap) {
        log.info("com.elmemex.greenheat.utils.GameLevelBuilder.buildRandom(java.lang.String)={}", startmap);
        isRandom = true;

        String level = startmap;
        if (level == null) {
            CharacterTemplate characterTemplate = CharHolder.getInstance().getCharacterTemplate();
            int storyLvl = characterTemplate.storyLvl;
            log.warn("storylvl buildrandom={}", storyLvl);
            int start = 1;
            int end = 0;
            // Story levels map to bands of five maps: 1-5, 6-10, 11-15, 16-20, and 21-25 for
            // anything above 20; e.g. storyLvl 7 gives start 6 and end 10, and values of 0 or
            // below fall into the first band.
            if (storyLvl <= 5) {
                start = 1;
                end = 5;
            } else if (storyLvl <= 10) {
                start = 6;
                end = 10;
            } else if (storyLvl <= 15) {
                start = 11;
                end = 15;
            } else if (storyLvl <= 20) {
                start = 16;
                end = 20;
            } else {
                start = 21;
                end = 25;
            }

            log.info("start={} end={}", start, end);
            int indx = CommonUtils.randomInt(start, end);

            log.info("indx={}", indx);
            // indx is treated as 1-based, so indx 7 reads GAME_MAPS[6].
            level = GameDataConstants.GAME_MAPS[indx - 1];
        }
        final String startLvl = level;

        generalInit();

        LvlWrapper wrapper = new LvlWrapper();
        // Radioactivity is switched on when the roll from 1 to 10 is at least
        // RadiationAcquireSystem.CHANCE_FOR_RADIATION.
        boolean isRad = (CommonUtils.randomInt(1, 10) >= RadiationAcquireSystem.CHANCE_FOR_RADIATION);
        if (isRad) {
            wrapper.setRadioactivity(1);
        }

        //engine should be filled before we call loadPart method
        initEngine(engine, wrapper);
        // loadPart passes assets.engine to SpellCreator.init, so this assignment must come before
        // loadPart.
        assets.engine = engine;

        EnemyBuilder.init(engine);
        loadPart(startLvl);
        // The health bar system is added only after the level content is loaded, and it is also
        // kept on the wrapper.
        EngineWorldWrapper.getInstance().hbs = new HealthBarSystem(game.batch, game);
        engine.addSystem(EngineWorldWrapper.getInstance().hbs);

        RandomLevelScreen screen = new RandomLevelScreen(engine, control, assets, startLvl, game);
        // Starts timing on the Statistic that generalInit just created.
        EngineWorldWrapper.getInstance().getStats().runTime();
        return screen;
    }


    /**
     * The map key is the first space-separated token of level, and its enemy names come from
     * EventCaller.mobs; e.g. a level "X 2" looks up "X".
     */
    private void loadPart(String level) {

        log.debug("buildRandom SIZE = {}", needModels.size());

        // remove enemies of the current map from the pending model list
        String[] mobs = EventCaller.mobs.get(level.split(" ")[0]);
        for (int i = 0; i < mobs.length; i++) {
            // List.remove drops only the first matching name, and names not in the list are
            // ignored.
            needModels.remove(mobs[i]);
        }
        log.debug("end buildRandom SIZE = {}", needModels.size());

        // Spell data is initialized again against the new engine on every load.
        SpellCreator.init(assets, assets.engine);

        // load enemies Animation data
        for (String key : mobs) {
            // Enemy animations are cached across levels in EnemyBuilder, so only enemies not seen
            // before get a new animation component.
            if (!EnemyBuilder.enemiesAnimations.containsKey(key))
                EnemyBuilder.enemiesAnimations.put(key, assets.createAnimationComponent(key));
        }

        // rangeAnimation load here
        for (Pair<String, String> p : assets.rangeAnimationForLoad) {
            log.debug("load pair={},{}", p.first, p.second);
            // Range attack animations, by contrast, are recreated and overwritten for every pair
            // on every load, keyed by the pair's first element and built from the second.
            EnemyBuilder.rangeAttackAnimations.put(p.first, assets.createAnimationComponent(p.second));
        }
    }

    /**
     * Builds a story-mode level whose map and radioactivity come from the given wrapper; unlike
     * buildRandom, the health bar system is not stored on the wrapper.
     */
    public Screen buildStory(LvlWrapper startLvl) {

        String startmap = startLvl.getMap();
        isRandom = true;
        generalInit();

        initEngine(engine, startLvl);
        assets.engine = engine;

        EnemyBuilder.init(engine);
        loadPart(startmap);
        engine.addSystem(new HealthBarSystem(game.batch, game));
        StoryModeScreen screen = new StoryModeScreen(engine, control, assets, startmap, game, startLvl);
        EngineWorldWrapper.getInstance().getStats().runTime();
        return screen;
    }

    /**
     * Creates a new engine, player control and statistics
     */

    public void generalInit() {

        // Replacing the static engine leaves the previous level's entities and systems behind;
        // every build path calls this first.
        engine = new PooledEngine();
        control = new PlayerControl(engine);

        EngineWorldWrapper.getInstance().setEngine(engine);
        // Each build gets a new Statistic object, which the build methods then start with runTime.
        EngineWorldWrapper.getInstance().stats = new Statistic();
    }

    /**
     * Builds a non-random level with no wrapper, so there is no radiation pickup, radiation damage
     * gets level 0, there are no scripted events, and no health bar system is added.
     */
    public Screen build(String level) {
        isRandom = false;
        generalInit();
        initEngine(engine, null);
        EnemyBuilder.init(engine);
        assets.engine = engine;
        loadPart(level);

        GameLevelScreen screen = new GameLevelScreen(engine, game, control, level, null);
        EngineWorldWrapper.getInstance().getStats().runTime();
        return screen;
    }

    /**
     * Same steps as build, but flagged as random and the scripted event list is passed to the
     * screen.
     */
    public Screen smartBuild(String level, List<EventCaller.EventWrapper> events) {
        isRandom = true;
        generalInit();
        initEngine(engine, null);
        EnemyBuilder.init(engine);
        assets.engine = engine;
        loadPart(level);

        GameLevelScreen screen = new GameLevelScreen(engine, game, control, level, events);
        EngineWorldWrapper.getInstance().getStats().runTime();
        return screen;
    }
}
