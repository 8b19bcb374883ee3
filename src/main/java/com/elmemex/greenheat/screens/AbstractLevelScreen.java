/*
 * Shared life cycle of the level screens. The subclass constructor builds the world and calls
 * initUI, which makes the HUD and resets the game timer; render then updates the engine and the
 * HUD each frame. endLevel does its work once, saves unless the player left, and puts the end
 * window on the HUD stage. The ad callbacks keep an atomic waiting flag: showLoadingMsg raises it,
 * and a load answer clears it and either starts the video or shows an error dialog. onRewarded
 * pays out through the end window.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.systems.RenderingSystem;
import com.elmemex.greenheat.ui.common.MusicManager;
import com.elmemex.greenheat.ui.common.common.UiDialog;
import com.elmemex.greenheat.ui.game.GameUi;
import com.elmemex.greenheat.ui.game.endlevel.EndLevelWindow;
import com.elmemex.greenheat.utils.GridUtils;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.world.GameWorld;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the level screens. The subclass builds the world and its events, then calls initUI. The engine and
 * the HUD keep running after the level ends, so the scene stays drawn behind the end window.
 */
public abstract class AbstractLevelScreen implements Screen, AdvCallerScreen {
    protected final LoggerExt log = LoggerExt.getLogger();

    protected PooledEngine engine;
    protected PlayerControl control;
    protected Assets assets;
    protected String mapName;
    protected Saquan game;
    protected GameMode gameMode;
    protected GameWorld world;
    protected CharacterTemplate characterTemplate;
    protected MusicManager musicManager;
    protected GameUi gameUi;

    /** The story level number, or -1 for levels outside the story. */
    private final int levelIndex;
    /**
     * Set once and never cleared, so a screen instance ends at most one level.
     */
    private boolean levelEnded;
    private EndLevelWindow endLevelWindow;
    /**
     * Atomic because isUserWaitingForAdv may be called from the Android UI thread:
     * AndroidAdsShower forwards that query without posting it.
     */
    private final AtomicBoolean waitingForAdv = new AtomicBoolean(false);

    /**
     * Levels outside the story pass through here with levelIndex -1.
     */
    public AbstractLevelScreen(PooledEngine engine, PlayerControl control, Assets assets, String mapName, Saquan game, GameMode gameMode) {
        this(engine, control, assets, mapName, game, gameMode, -1);
    }

    public AbstractLevelScreen(PooledEngine engine, PlayerControl control, Assets assets, String mapName, Saquan game, GameMode gameMode, int levelIndex) {
        this.engine = engine;
        this.control = control;
        this.assets = assets;
        this.mapName = mapName;
        this.game = game;
        this.gameMode = gameMode;
        this.levelIndex = levelIndex;
        // The template is fetched once here; saving in endLevel and the end window both use this
        // same reference.
        this.characterTemplate = CharHolder.getInstance().getCharacterTemplate();
        this.musicManager = game.uiAssets.musicManager;
    }

    /**
     * Runs once, last in the subclass constructor, when the world, the player's spells and the level size exist.
     */
    protected void initUI() {
        // GameUi must be built first, because initHUD receives its root table together with the
        // shared skin.
        gameUi = new GameUi(game);
        gameUi.build(characterTemplate, engine, control);
        initHUD(gameUi.root, game.uiAssets.getSkin());
        // The previous level left the game state ended and the world stopped.
        GameState.getInstance().resetTimer();
    }

    public abstract void initHUD(Table root, Skin skin);

    /**
     * Ends the level once: stops the world and its periodic events, saves the character's gains and shows the end window.
     */
    public void endLevel(Statistic statistic, EndLevelType endLevelType) {
        // Any later call returns here, so the first statistic and end type are kept, and no second
        // save or window happens.
        if (levelEnded) {
            return;
        }
        levelEnded = true;
        GameState.getInstance().endLevel();
        EngineWorldWrapper.getInstance().periodicEventsHolder.stopEvents();
        // The end window counts up on the global Timer, which a pause (settings, then Quit level) left stopped.
        Timer.instance().start();

        // Only a completed level is renamed for the tutorial; any other end type is passed on
        // unchanged.
        if (game.tutorial && endLevelType == EndLevelType.LEVEL_COMPLETED) {
            endLevelType = EndLevelType.TUTORIAL_COMPLETED;
        }

        // A level that the player quits keeps nothing, as the quit dialog says: the hub reloads the save.
        if (endLevelType != EndLevelType.PLAYER_LEFT) {
            // The grid is synced into the template before saving, so the saved file holds the
            // current items.
            GridUtils.getInstance().syncItemGrid(characterTemplate);
            CharHolder.getInstance().saveChar(characterTemplate.dataFile);
        }

        endLevelWindow = new EndLevelWindow(characterTemplate, game, statistic, endLevelType, gameMode, levelIndex,
                game.uiAssets.getSkin());
        // Centres the window on the HUD stage: a 400 by 300 window on an 800 by 480 stage lands at
        // (200, 90).
        endLevelWindow.setPosition((gameUi.stage.getWidth() - endLevelWindow.getWidth()) / 2,
                (gameUi.stage.getHeight() - endLevelWindow.getHeight()) / 2);
        gameUi.stage.addActor(endLevelWindow);
    }

    /**
     * Empty hooks; show, hide and the iOS video callbacks call them, so a subclass that plays
     * music overrides both.
     */
    public void playMusic() {
    }

    public void stopMusic() {
    }

    @Override
    public void show() {
        playMusic();
    }

    @Override
    public void render(float delta) {
        // Engine first, then HUD, so the HUD reflects this frame's world.
        engine.update(delta);
        gameUi.update(delta);
    }

    @Override
    public void resize(int width, int height) {
        // The HUD viewport recentres its camera on resize; the world viewport keeps its camera
        // where it is.
        gameUi.stage.getViewport().update(width, height, true);
        engine.getSystem(RenderingSystem.class).getViewport().update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        stopMusic();
        // The screen is left from a click inside the stage's own act, so the stage goes after this frame.
        Gdx.app.postRunnable(gameUi.stage::dispose);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isUserWaitingForAdv() {
        return waitingForAdv.get();
    }

    @Override
    public void showLoadingMsg() {
        // The flag is raised before the dialog appears, so a query made meanwhile already sees the
        // user waiting.
        waitingForAdv.set(true);
        showAdDialog("VideoAdLoading");
    }

    /** The ads shower calls back on the render thread. */
    @Override
    public void onRewarded() {
        // endLevelWindow exists only after endLevel, so this expects the video to have been
        // started once the level has ended.
        endLevelWindow.giveRewardsForAdv();
    }

    @Override
    public void androidOnRewardedVideoAdLoaded(boolean loaded) {
        // Waiting ends on either answer; only a loaded video is shown, with this screen again as
        // the caller.
        waitingForAdv.set(false);
        if (loaded) {
            game.adsShower.showVideoReward(this);
        }
    }

    @Override
    public void androidOnRewardedVideoAdClosed() {
        waitingForAdv.set(false);
    }

    @Override
    public void iosRewardBasedVideoAdDidOpen() {
        // Music stops while an iOS video plays and restarts when it closes, whatever rewardSuccess
        // says; the reward itself arrives through onRewarded.
        stopMusic();
    }

    @Override
    public void iosRewardBasedVideoAdDidClose(boolean rewardSuccess) {
        playMusic();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad() {
        waitingForAdv.set(false);
        // A failed load clears the flag and shows the not-loaded message on the HUD stage.
        showAdDialog("VideoAdNotLoaded");
    }

    /**
     * Shows a one-button dialog with the localized text for key on the HUD stage, so initUI must
     * have run first.
     */
    private void showAdDialog(String key) {
        Skin skin = game.uiAssets.getSkin();
        UiDialog dialog = new UiDialog(I18NBundleHolder.getInstance().bundle.get(key), skin, game.uiAssets.soundManager);
        dialog.setSize(300, 200);
        dialog.padTop(95);
        dialog.button(new TextButton(I18NBundleHolder.getInstance().bundle.get("Close"), skin));
        dialog.show(gameUi.stage);
    }
}
