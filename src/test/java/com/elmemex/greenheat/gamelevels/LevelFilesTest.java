/*
 * Checks every story level file and the tutorial by building each one as the loading screen does,
 * then resolving every name it uses. The game starts once for the whole class, with a mystic as
 * the current character. buildLevel clears the engine's memory, sets a LoadingScreen, finishes the
 * asset manager's loading, renders once to switch to the level screen, and then runs 60 frames.
 * checkLevel then rereads the level file and checks spawn positions, each mob's area membership,
 * enemy, object, drop and projectile animations, the radiation field, the explosion where it
 * applies, and the map's background. The other tests cover animation reload, enemy loading with no
 * game set, and the forms spell data can take.
 */
package com.elmemex.greenheat.gamelevels;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.gamelevels.worldevents.EventCreator;
import com.elmemex.greenheat.gamelevels.worldevents.InobEvent;
import com.elmemex.greenheat.gamelevels.worldevents.LvlWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.SpawnEvent;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.AbstractLevelScreen;
import com.elmemex.greenheat.screens.LoadingScreen;
import com.elmemex.greenheat.screens.OutroScreen;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.model.StoryLevelData;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.model.spells.SpellStatType;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.GameDataConstants;
import com.elmemex.greenheat.utils.Mappers;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every level file loads and builds as the loading screen builds it, and every name it uses - mobs, objects,
 * projectiles, the radiation field, the explosion - resolves to data whose atlas is loaded for that level and has
 * a region for each action.
 */
public class LevelFilesTest {
    private static Saquan game;

    @BeforeClass
    public static void startGame() {
        game = TestGdx.startGame();
        CharHolder.getInstance().setCharacterTemplate(CharacterTemplate.create("Walker", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels()));
    }

    @Test
    public void levelSelectListsTheTwentyFiveLevelFiles() {
        StoryLevelService service = new StoryLevelService();
        service.loadLevels();
        // Merges the character's saved level state into the levels read from the files, which is
        // where status comes from.
        Array<StoryLevelData> levels = service.mergePlayerLevels(CharHolder.getInstance().getCharacterTemplate().levels);

        assertEquals(25, levels.size);
        for (int i = 0; i < levels.size; i++) {
            StoryLevelData level = levels.get(i);
            // The level's number is used to read the same file the loading screen would build.
            LvlWrapper file = new EventCreator().readLvl("lvl" + level.index + ".json");
            assertEquals(i + 1, level.index);
            assertEquals(file.getMap(), level.mapName);
            // A level counts as radioactive exactly when its file's radioactivity is above zero.
            assertEquals(file.getRadioactivity() > 0, level.radioactive);
        }
        // For a new character only level 1 is open and the next one is still locked.
        assertEquals("OPEN", levels.get(0).status.name());
        assertEquals("LOCKED", levels.get(1).status.name());
    }

    @Test
    public void everyLevelBuildsAndItsNamesResolve() {
        for (int n = 1; n <= 25; n++) {
            buildLevel(GameMode.STORY, n);
            checkLevel("lvl" + n + ".json");
        }
        // An index of -1 makes buildLevel use the LoadingScreen constructor that takes no index,
        // which the tutorial needs.
        buildLevel(GameMode.TUTORIAL, -1);
        checkLevel("tutorial.json");
        // The first tip has shown by now; every tip's text must be there when its turn comes.
        for (JsonValue tip : new JsonReader().parse(Gdx.files.internal("tutorial/mystic_tutorial.json"))) {
            assertNotNull(I18NBundleHolder.getInstance().bundle.get(tip.getString("messageKey")));
        }

        // Memory is cleared before switching to the outro, as it would be after leaving a level.
        EngineWorldWrapper.getInstance().clearMemory();
        game.screenTransition.toOutroScreen();
        assertTrue(game.getScreen() instanceof OutroScreen);
    }

    @Test
    public void unloadedAnimationIsLoadedAgainForALaterLevel() {
        EngineWorldWrapper.getInstance().clearMemory();
        // loadAnimations uses the assets' engine, which no level has set at this point.
        game.assets.engine = new PooledEngine(); // as a level builder sets it
        game.assets.loadAnimations("wolf");
        game.assets.manager.finishLoading();
        // Unloading and then loading the same name checks that a later level can get animations an
        // earlier one released.
        game.assets.unloadAnimations("wolf");

        game.assets.loadAnimations("wolf");
        game.assets.manager.finishLoading();
        assertAllActions("wolf", game.assets.createAnimationComponent("wolf"), State.RUN, State.HIT, State.DIE);
    }

    /** With no game set, a range mob waits for the call that can queue its projectile; the other mobs load. */
    @Test
    public void enemyDataLoadsBeforeAGameIsSet() {
        // The cached projectile and both enemies are removed so that loadAllEnemies has to run
        // again for them; the projectile is put back at the end.
        AnimationComponent projectile = EnemyBuilder.rangeAttackAnimations.remove("sniper_swat");
        GameDataLoader.enemiesData.remove("sniper_swat");
        GameDataLoader.enemiesData.remove("wolf");
        // The finally block restores the game even if loading throws, so later tests still have
        // one.
        EngineWorldWrapper.getInstance().setGame(null);
        try {
            new GameDataLoader().loadAllEnemies();
        } finally {
            EngineWorldWrapper.getInstance().setGame(game);
        }
        // Wolf loads without a game, while the range mob is left for the call below.
        assertTrue(GameDataLoader.enemiesData.containsKey("wolf"));

        // With the game restored, the range mob loads and its projectile is queued in
        // rangeAnimationForLoad.
        new GameDataLoader().loadAllEnemies();
        assertTrue(GameDataLoader.enemiesData.containsKey("sniper_swat"));
        assertTrue(game.assets.rangeAnimationForLoad.stream().anyMatch(p -> p.first.equals("sniper_swat")));
        if (projectile != null) {
            EnemyBuilder.rangeAttackAnimations.put("sniper_swat", projectile);
        }
    }

    /** A debuff with no view and a single fractional duration; stats asked past the end of a spell's arrays. */
    @Test
    public void spellDataReadsEveryFormOfItsEntries() {
        game.gameData.load();
        // This entry has no view and a duration of 1.5, which must be read as a float and not
        // truncated.
        Assets.assetsParsedJSONs.add(new JsonReader().parse(
                "{\"pl_stun_debuff\": {\"gameData\": {\"type\": \"buff\", \"duration\": 1.5}}}"));
        SpellData debuff = game.assets.createSpellData("pl_stun_debuff", 1);
        assertEquals(1.5f, debuff.duration, 0f);

        Array<SpellStat> block = new Array<>();
        block.add(new SpellStat("block", SpellStatType.INT));
        // Level 4 is past the end of pl_shield's arrays, and the stat must match what
        // createLightSpellData gives for the same level.
        Array<SpellStat> stats = game.assets.getSpellStats("pl_shield", 4, true, block);
        assertEquals((float) game.assets.createLightSpellData("pl_shield", 4).block, stats.first().value);
    }

    /** As the end window's retry and continue buttons start a level; then runs it for a second. */
    private static void buildLevel(GameMode mode, int index) {
        EngineWorldWrapper.getInstance().clearMemory();
        // A negative index selects the constructor without an index, as the tutorial uses.
        LoadingScreen loading = index < 0 ? new LoadingScreen(game, mode, game.uiAssets.getSkin())
                : new LoadingScreen(game, mode, game.uiAssets.getSkin(), index);
        game.setScreen(loading);
        // finishLoading makes every queued asset ready, so the single render below switches
        // straight to the level screen.
        game.assets.manager.finishLoading();
        loading.render(1 / 60f);
        AbstractLevelScreen screen = (AbstractLevelScreen) game.getScreen();
        // 60 frames of 1/60 s run the level for one simulated second.
        for (int frame = 0; frame < 60; frame++) {
            screen.render(1 / 60f);
        }
    }

    private static void checkLevel(String file) {
        LvlWrapper level = new EventCreator().readLvl(file);
        assertTrue(file, Arrays.asList(GameDataConstants.GAME_MAPS).contains(level.getMap()));
        // The area key is the map name up to its first space, for example "a b" gives "a".
        List<String> areaMobs = Arrays.asList(EventCaller.mobs.get(level.getMap().split(" ")[0]));
        assertFalse(file, level.getSpawnEvents().isEmpty());

        for (SpawnEvent event : level.getSpawnEvents()) {
            String at = file + " " + event.getName();
            // Spawn x must lie strictly inside 0 and the level's size.
            assertTrue(at, event.getX() > 0 && event.getX() < level.getLvlSize());
            // Mobs of the map's area are loaded with the level; others would stall it with a load of their own.
            assertTrue(at, areaMobs.contains(event.getName()));
            assertTrue(at, EnemyBuilder.enemiesAnimations.containsKey(event.getName()));
            Entity enemy = EnemyBuilder.createEnemy(event.getName(), SpawnEvent.getPos(), SpawnEvent.getSpeed());
            assertAllActions(at, Mappers.animationMapper.get(enemy), State.RUN, State.HIT, State.DIE);
            if (EnemyBuilder.rangeMob(event.getName())) {
                assertAllActions(at, Mappers.rangeAttackMapper.get(enemy).red.projectileAC, State.PROJECTILE, State.EFFECT);
            }
        }
        if (level.getInobEvents() != null) {
            for (InobEvent event : level.getInobEvents()) {
                assertTrue(file, event.getX() > 0 && event.getX() < level.getLvlSize());
                Entity inob = EnemyBuilder.createINOB(event.name, InobEvent.pos);
                assertAllActions(file + " " + event.name, Mappers.animationMapper.get(inob), State.RUN, State.DIE);
            }
        }
        // These three drops can appear in any level, so each one is built and checked every time.
        for (String drop : new String[]{"trap", "hpPot", "radPot"}) {
            assertAllActions(file + " " + drop, Mappers.animationMapper.get(EnemyBuilder.createINOB(drop, InobEvent.pos)), State.RUN, State.DIE);
        }
        // Every range mob's projectile is built in every level (GameLevelBuilder.loadPart).
        for (String rangeMob : GameDataConstants.RANGE_ENEMIES) {
            assertAllActions(file + " " + rangeMob, EnemyBuilder.rangeAttackAnimations.get(rangeMob), State.PROJECTILE, State.EFFECT);
        }
        // Index -1 is passed for the field's spell data, as it is for the explosion below.
        assertAllActions(file + " radioField", game.assets.createSpellData("radioField", -1).projectileAC, State.EFFECT);
        if (areaMobs.contains("mutant_explosive")) {
            assertAllActions(file + " explosive_suicide", game.assets.createSpellData("explosive_suicide", -1).projectileAC,
                    State.PROJECTILE, State.EFFECT);
        }
        // The map must have a loaded background texture.
        assertNotNull(file, game.assets.getBackground(level.getMap()).getTexture());
    }

    /** The component has the given states, and an animation for every action its data lists. */
    private static void assertAllActions(String what, AnimationComponent ac, State... states) {
        assertNotNull(what, ac);
        for (State state : states) {
            assertNotNull(what + " " + state, ac.animations.get(state));
        }
        for (String action : ac.actions) {
            assertNotNull(what + " " + action, ac.animations.get(State.getState(action)));
        }
    }
}
