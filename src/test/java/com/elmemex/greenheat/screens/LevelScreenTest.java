/*
 * Runs level screens the way the game does. Each test builds a LoadingScreen, lets the game's
 * asset manager finish, renders the loader once so it hands over to the level screen, then renders
 * that level in fixed 1/30 s frames. Results are checked through the singletons GameState,
 * EventCaller and EngineWorldWrapper. The game is shared by all tests, while a fresh MYSTIC hero
 * is installed in CharHolder before each one. Tests that wait on posted work poll in 50 ms steps
 * with TestGdx.runPosted and give up after about three seconds.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.components.EnemyComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.game.endlevel.EndLevelWindow;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.DieHelper;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.GameLevelBuilder;
import com.elmemex.greenheat.utils.SetResolver;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Levels built the way the loading screen builds them, driven frame by frame.
 */
public class LevelScreenTest {
    private static Saquan game;
    /**
     * Replaced before every test; potion tests read its itemsCount before and after an action.
     */
    private CharacterTemplate hero;

    @BeforeClass
    public static void startGame() {
        // One game a run, as in the program: the level builder keeps the game it was first given.
        game = TestGdx.startGame();
    }

    @Before
    public void newCharacter() {
        // A new template built from freshly generated story levels, so no earlier test's progress
        // or spent items carry over.
        hero = CharacterTemplate.create("Hero", CharacterClass.MYSTIC, new StoryLevelService().generateEmptyLevels());
        // Replaces the previous test's hero in the shared holder before any level is loaded.
        CharHolder.getInstance().setCharacterTemplate(hero);
        // EngineWorldWrapper keeps one file name for the whole run, so it is reset from the new
        // hero's resolved gear each time.
        EngineWorldWrapper.getInstance().setFileName(SetResolver.resolveAll(hero));
    }

    /**
     * Blocks until every queued asset is loaded, then renders one 0.02 s frame so the loader can
     * switch screens. The cast assumes that frame replaced the loader with an AbstractLevelScreen
     * and throws ClassCastException otherwise.
     */
    private AbstractLevelScreen load(LoadingScreen loading) {
        game.setScreen(loading);
        game.assets.manager.finishLoading();
        loading.render(0.02f);
        return (AbstractLevelScreen) game.getScreen();
    }

    private static void play(AbstractLevelScreen level, int frames) {
        for (int i = 0; i < frames; i++) {
            // Fixed step: 300 frames are ten seconds of game time, 30 frames one second.
            level.render(1 / 30f);
        }
    }

    private static int endWindows(AbstractLevelScreen level) {
        int count = 0;
        // Looks only at direct children of the UI stage's root, so an EndLevelWindow nested inside
        // another group is not counted.
        for (Actor actor : level.gameUi.stage.getActors()) {
            if (actor instanceof EndLevelWindow) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void storyLevelAdvancesFramesAndDistance() {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));

        play(level, 300);

        assertTrue(GameState.getInstance().isRun());
        assertTrue(EventCaller.getInstance().distance > 0);
        // At least one enemy must have spawned in ten seconds, and each must have a texture region
        // and a runTime past zero, showing its animation is advancing.
        ImmutableArray<Entity> enemies = level.engine.getEntitiesFor(Family.all(EnemyComponent.class).get());
        assertTrue(enemies.size() > 0);
        for (Entity enemy : enemies) {
            assertNotNull(enemy.getComponent(TextureComponent.class).region);
            assertTrue(enemy.getComponent(StateComponent.class).runTime > 0f);
        }
    }

    @Test
    public void simpleLevelBuildsAsTheFirstLevelOfAGame() {
        // No level has set an engine on the assets yet, as right after start-up.
        game.assets.engine = null;
        LoadingScreen loading = new LoadingScreen(game, GameMode.SIMPLE, game.uiAssets.getSkin());
        // With no level number given, the map is named before loading so the loader builds "forest
        // (1)".
        loading.mapName = "forest (1)";
        AbstractLevelScreen level = load(loading);
        play(level, 30);

        assertTrue(GameState.getInstance().isRun());
    }

    @Test
    public void randomLevelWithoutAStartMapTakesAMapOfTheCharactersArea() {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.RANDOM, game.uiAssets.getSkin()));
        // Map names have the form "area (n)", so the first space-separated word is the area, e.g.
        // "forest (1)" gives "forest".
        String area = level.mapName.split(" ")[0];
        // The loading screen loaded its own map's background; a build may take any of the area's maps.
        for (int i = 1; i <= 5; i++) {
            game.assets.loadBackground(area + " (" + i + ")");
        }
        game.assets.manager.finishLoading();

        // The map is drawn at random from the area's five, so sixty builds all but surely draw each.
        for (int i = 0; i < 60; i++) {
            // Builds bypass the loading screen. Each build must keep the area of the map the
            // loader picked.
            AbstractLevelScreen built = (AbstractLevelScreen) GameLevelBuilder.getInstance(game).buildRandom();
            assertEquals(area, built.mapName.split(" ")[0]);
        }
    }

    @Test
    public void levelEndsOnceAndTheNextLevelRuns() {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.RANDOM, game.uiAssets.getSkin()));
        play(level, 5);
        AtomicInteger stops = new AtomicInteger();
        // The counter shows how many times the registered periodic event runs around the end of
        // the level.
        EngineWorldWrapper.getInstance().periodicEventsHolder.addEvent(stops::incrementAndGet);

        level.endLevel(new Statistic(), EndLevelType.PLAYER_DIED);
        // A second end of the same kind must change nothing: the asserts below want one window and
        // one run of the event, not two.
        level.endLevel(new Statistic(), EndLevelType.PLAYER_DIED);
        play(level, 5);

        assertEquals(1, endWindows(level));
        assertEquals(1, stops.get());
        assertTrue(GameState.getInstance().isEnd());

        // Memory is cleared between levels as the game does, so the next story level must start
        // and advance on its own.
        EngineWorldWrapper.getInstance().clearMemory();
        AbstractLevelScreen next = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));
        play(next, 30);

        assertTrue(GameState.getInstance().isRun());
        assertTrue(EventCaller.getInstance().distance > 0);
    }

    @Test
    public void levelQuitFromPauseCountsUpItsFiguresAndTakesNoMoreKeys() throws Exception {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));
        play(level, 5);
        Statistic stats = EngineWorldWrapper.getInstance().getStats();
        // Fixed at 3 so the end window's kill figure is known, e.g. with 12 spawned mobs it reads
        // "3/12".
        stats.killedMobs = 3;
        Stage stage = level.gameUi.stage;
        I18NBundle bundle = I18NBundleHolder.getInstance().bundle;

        // The settings button is found by actor name and must pause the game before the quit
        // button is shown.
        TestGdx.click(stage.getRoot().findActor("settingsBtn"));
        assertTrue(GameState.getInstance().isPaused());
        // Buttons are matched by bundle text, so the test works in whichever language the bundle
        // holds.
        TestGdx.click(TestGdx.button(stage.getRoot(), bundle.get("Quit_level")));
        TestGdx.click(TestGdx.button(stage.getRoot(), bundle.get("Yes")));
        assertEquals(1, endWindows(level));

        String figure = "3/" + stats.spawnedMobs;
        // Labels are gathered once, so the matching label must already exist; only its text is
        // filled in later by posted work, which the loop runs every 50 ms for up to three seconds.
        Array<Label> labels = new Array<>();
        TestGdx.collect(stage.getRoot(), Label.class, labels);
        Label killed = null;
        for (int waited = 0; killed == null && waited < 3000; waited += 50) {
            Thread.sleep(50);
            TestGdx.runPosted();
            for (Label label : labels) {
                killed = label.textEquals(figure) ? label : killed;
            }
        }
        assertNotNull(killed);

        // S is the potion key, as the last test shows; after the level ends it must not use a heal
        // potion.
        int hpPots = hero.itemsCount.get(CharacterTemplate.HEAL_BY_POT);
        stage.keyDown(Input.Keys.S);
        assertEquals(hpPots, (int) hero.itemsCount.get(CharacterTemplate.HEAL_BY_POT));
    }

    @Test
    public void enemyKilledWhileCastingLeavesItsRecycledStateAlone() throws Exception {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));
        play(level, 5);
        // An extra rat is added so its StateComponent can be tracked from cast to death.
        Entity enemy = EnemyBuilder.createEnemy("rat", new Vector2(600, 60), new Vector2());
        level.engine.addEntity(enemy);
        SpellCreator.getInstance().castEnemySpell(SpellCreator.getInstance().createSpellData("fireball", enemy));
        play(level, 1);
        StateComponent casterState = enemy.getComponent(StateComponent.class);
        assertEquals(State.FIREBALL, casterState.get());

        // The assertSame proves dying frees the caster's StateComponent to the engine pool at
        // once, so the next createComponent hands the same object to a new owner.
        DieHelper.scheduleDie(level.engine, enemy);
        StateComponent projectileState = level.engine.createComponent(StateComponent.class);
        assertSame(casterState, projectileState);
        projectileState.set(State.PROJECTILE);
        AtomicInteger later = new AtomicInteger();
        // A zero-delay task scheduled after the death; once it has run, work timed from the cast
        // has had its turn. The final assert wants the reused component to keep the new owner's
        // PROJECTILE state.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                later.incrementAndGet();
            }
        }, 0);
        for (int waited = 0; later.get() == 0 && waited < 3000; waited += 50) {
            Thread.sleep(50);
            TestGdx.runPosted();
        }

        assertEquals(State.PROJECTILE, projectileState.get());
    }

    @Test
    public void potionsFollowARecreatedPlayer() {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));
        play(level, 5);
        // The player is removed and replaced by a new entity that gets its spells through
        // createForPlayer, as a recreated player would.
        level.engine.removeEntity(EngineWorldWrapper.getInstance().getPlayer());
        Entity player = level.engine.createEntity();
        level.engine.addEntity(player);
        SpellCreator.getInstance().createForPlayer(hero, player);

        level.gameUi.stage.keyDown(Input.Keys.S);

        // The heal cooldown is not ready, so the key press reached the new player's spells.
        assertFalse(SpellCreator.PLAYER_CDS.get("pl_healByPot").isReady);
    }

    @Test
    public void rewardedAdAfterDeathGivesPotions() {
        AbstractLevelScreen level = load(new LoadingScreen(game, GameMode.STORY, game.uiAssets.getSkin(), 1));
        play(level, 5);
        level.endLevel(new Statistic(), EndLevelType.PLAYER_DIED);
        int hpPots = hero.itemsCount.get(CharacterTemplate.HEAL_BY_POT);

        // Casts the current screen to AdvCallerScreen after the death; the reward is applied by
        // posted work, which runPosted runs before the count is checked.
        game.adsShower.showVideoReward((AdvCallerScreen) game.getScreen());
        TestGdx.runPosted();

        // A watched rewarded ad after death adds exactly two heal potions.
        assertEquals(hpPots + 2, (int) hero.itemsCount.get(CharacterTemplate.HEAL_BY_POT));
    }
}
