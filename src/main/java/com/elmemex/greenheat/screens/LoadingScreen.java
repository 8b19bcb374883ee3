/*
 * Shows a loading screen while the asset manager loads the graphics for one level, then replaces
 * itself with the built level. show() picks the map according to the game mode and queues its
 * assets through loadResources. Each render() frame then advances loading and moves the progress
 * bar. When loading finishes, render() hands the map name, story level or event list to
 * GameLevelBuilder. The HUD is a slowly zooming background with a random tip and the progress bar.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.gamelevels.worldevents.EventCreator;
import com.elmemex.greenheat.gamelevels.worldevents.LvlWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.ui.transition.ScreenTransition;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.GameDataConstants;
import com.elmemex.greenheat.utils.GameLevelBuilder;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.List;

public class LoadingScreen implements Screen {
    /**
     * Static, so one transition is shared by every LoadingScreen; show() creates it only the first
     * time it is still null.
     */
    public static ScreenTransition screenTransition;
    private static final LoggerExt log = LoggerExt.getLogger();

    private Saquan game;

    /**
     * SMART and SIMPLE modes read this without setting it, so the caller must assign it before
     * show(); RANDOM mode overwrites it.
     */
    public String mapName;
    private Stage hudStage;
    private ProgressBar progressBar;
    private Skin skin;
    private String tip;
    private GameMode gameMode;
    private boolean loaded;
    /**
     * Read only in SMART mode, where it is passed to smartBuild together with mapName.
     */
    public List<EventCaller.EventWrapper> events;
    /**
     * -1 means no level was given; getStoryMap then uses the character's own story level.
     */
    private int lvlIndex = -1;
    private LvlWrapper storyLvl;
    private LvlWrapper tutorialLvl;
    protected I18NBundle bundle = I18NBundleHolder.getInstance().bundle;
    private long loadingStartTime;

    public LoadingScreen(Saquan game, GameMode gameMode, Skin skin) {
        this.game = game;
        this.gameMode = gameMode;
        this.skin = skin;
        hudStage = new Stage(game.uiViewport);
        progressBar = new ProgressBar(0f, 1f, 0.1f, false, skin);
        // The random number picks one of the localized tip keys, e.g. 3 gives
        // "Loading_screen_tip_3".
        int tipNumber = CommonUtils.randomInt(0, 7);
        tip = bundle.get("Loading_screen_tip_" + tipNumber);
        loaded = false;
    }

    public LoadingScreen(Saquan game, GameMode gameMode, Skin skin, int levelIndex) {
        this(game, gameMode, skin);
        this.lvlIndex = levelIndex;
    }

    @Override
    public void show() {
        log.error("loading screen shooow");
        // Registers this screen with the shared world wrapper before loading starts.
        EngineWorldWrapper.getInstance().loadingScreen = this;
        game.uiAssets.musicManager.stopMenuMusic();
        initHud();
        if (screenTransition == null) {
            screenTransition = new ScreenTransition(game);
        }

        // Each mode resolves a map name to queue; STORY and TUTORIAL also keep the parsed level
        // for the build step in render().
        if (gameMode == GameMode.RANDOM) {
            mapName = getRandomMap();

            loadResources(mapName);
        } else if (gameMode == GameMode.STORY) {
            String newMapName = getStoryMap(lvlIndex);

            loadResources(newMapName);
        } else if (gameMode == GameMode.SMART || gameMode == GameMode.SIMPLE) {
            loadResources(mapName);
        } else if (gameMode == GameMode.TUTORIAL) {
            String newMapName = getTutorialMap();
            loadResources(newMapName);
        }
    }

////////// delta time render loop ///////////
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.1f, 0.15f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        hudStage.act();
        hudStage.draw();

        // update() is called once per frame and returns true once loading has finished; only then
        // is the level built and the screen switched.
        if (game.assets.manager.update()) {
            progressBar.setValue(1);

            log.error("LoadingScreen : Loading completed, took {} ms", TimeUtils.timeSinceMillis(loadingStartTime));

            // Cleared on every completion so only the TUTORIAL branch leaves the flag set.
            game.tutorial = false;
            if (gameMode == GameMode.RANDOM) {
                game.setScreen(GameLevelBuilder.getInstance(game).buildRandom(mapName));
            } else if (gameMode == GameMode.STORY) {
                game.setScreen(GameLevelBuilder.getInstance(game).buildStory(storyLvl));
            } else if (gameMode == GameMode.SMART) {
                game.setScreen(GameLevelBuilder.getInstance(game).smartBuild(mapName, events));
            } else if (gameMode == GameMode.SIMPLE) {
                game.setScreen(GameLevelBuilder.getInstance(game).build(mapName));
            } else if (gameMode == GameMode.TUTORIAL) {
                game.tutorial = true;
                game.setScreen(GameLevelBuilder.getInstance(game).buildStory(tutorialLvl));
            }
        } else {
            // getProgress() is a 0..1 fraction, matching the progress bar's 0..1 range.
            float value = game.assets.manager.getProgress();
            progressBar.setValue(value);
        }
    }

    @Override
    public void dispose() {
        log.error("easy dispose");
        hudStage.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    private void initHud() {
        // Clearing first keeps a repeated show() from stacking a second background and table.
        hudStage.clear();

        Image bg = new Image(game.uiAssets.getLoadingScreenBg());
        bg.setSize(hudStage.getWidth(), hudStage.getHeight());
        // Over 30 seconds the image scales to 3x while moving to minus the stage size, giving a
        // slow zoom and pan.
        bg.addAction(Actions.parallel(Actions.scaleTo(3f, 3f, 30f), Actions.moveTo(-hudStage.getWidth(), -hudStage.getHeight(), 30f)));

        Table root = new Table();
        root.setFillParent(true);
        root.setDebug(false);
        root.padBottom(10f).bottom();

        root.defaults().width(500).pad(5).center();
        Label tipLabel = new Label(tip, skin, "text-bg");
        tipLabel.setWrap(true);
        tipLabel.setAlignment(Align.center);
        root.add(tipLabel).width(500).height(100);
        root.row();
        String loading = bundle.get("Loading_screen_loading");
        Label textLabel = new Label(loading, skin, "small-brown");
        textLabel.setAlignment(Align.center);
        // Stacking puts the "loading" text on top of the bar rather than in a separate row.
        root.stack(progressBar, textLabel);

        hudStage.addActor(bg);
        hudStage.addActor(root);
    }

    private void loadResources(String map) {
        // Mobs are looked up by the first space-separated word of the map name, e.g. "a b" looks
        // up "a".
        String[] mobs = EventCaller.mobs.get(map.split(" ")[0]);
        String[] traps = {"trap"};
        // Start time for the duration logged when render() sees loading complete.
        loadingStartTime = TimeUtils.millis();
        game.loadDevData();
        game.assets.loadGraphics(map, CharHolder.getInstance().getCharacterTemplate(), mobs, traps);
    }

    private String getStoryMap(int levelIndex) {
        log.error("lvl index={}", levelIndex);

        // A negative index, including the -1 default, falls back to the character's saved story
        // level.
        if (levelIndex < 0) {
            levelIndex = CharHolder.getInstance().getCharacterTemplate().getStoryLvl();
        }

        EventCreator creator = new EventCreator();
        // Level files are named by index, e.g. index 3 reads "lvl3.json".
        storyLvl = creator.readLvl("lvl" + levelIndex + ".json");
        storyLvl.storyLvlIndex = levelIndex;
        return storyLvl.getMap();
    }

    private String getTutorialMap() {
        EventCreator creator = new EventCreator();
        tutorialLvl = creator.readLvl("tutorial.json");
        return tutorialLvl.getMap();
    }

    private String getRandomMap() {
        int storyLvl = CharHolder.getInstance().getCharacterTemplate().storyLvl;
        log.info("getRandomMap stroylvl buildrandom={}", storyLvl);
        // The initial start of 20 survives only into the final else branch, giving the range 20 to
        // 24.
        int start = 20, end;
        // Story progress picks a band of five maps, e.g. storyLvl 7 gives start 5 and end 9, and
        // storyLvl 21 gives 20 and 24.
        if (storyLvl <= 5) {
            end = 4;
            start = 0;
        } else if (storyLvl <= 10) {
            end = 9;
            start = 5;
        } else if (storyLvl <= 15) {
            end = 14;
            start = 10;
        } else if (storyLvl <= 20) {
            end = 19;
            start = 15;
        } else {
            end = 24;
        }


        log.info("start={} end={}", start, end);

        // The index drawn from the band selects an entry of GAME_MAPS.
        int index = CommonUtils.randomInt(start, end);
        log.info("index={}", index);


        return GameDataConstants.GAME_MAPS[index];

    }

}
