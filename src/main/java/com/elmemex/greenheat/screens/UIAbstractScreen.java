/*
 * Base class for menu screens: the constructor takes the shared batch, skin, margins and sound and
 * music managers from the game's UI assets and builds a stage on the game's UI viewport. Each
 * show() rebuilds the stage by clearing it, passing it to the exit-confirmation helper, re-padding
 * the root table, inserting an optional top bar row and then calling the subclass's initHUD.
 * render clears to bgColor, stretches the background texture over the window at 0.95 alpha, then
 * acts and draws the stage. Subclasses must implement initHUD and may override getTopBarComponent,
 * getTopBarComponentColspan and getBackground.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.windows.SettingsWindow;
import com.elmemex.greenheat.ui.common.MusicManager;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.UiConfirmExit;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.model.ScreenMargins;
import com.elmemex.greenheat.utils.LoggerExt;

public abstract class UIAbstractScreen implements Screen {
	protected final Color bgColor = Color.GREEN;

	/**
	 * Read from the holder when the field is initialized, which happens before the constructor
	 * body runs.
	 */
	protected I18NBundle bundle = I18NBundleHolder.getInstance().bundle;
	protected Screen prevScreen;
	protected Saquan game;
	protected SpriteBatch batch;
	protected Skin skin;
	protected Stage rootStage;
	protected SettingsWindow settingsWindow;
	protected SoundManager soundManager;
	protected MusicManager musicManager;
	private UiConfirmExit uiConfirmExit;
	private ScreenMargins screenMargins;
	private Table rootTable;
	private Texture background;
	private Texture defaultBackground;

	protected TopBarComponent topBarComponent;

	public UIAbstractScreen(final Saquan game, final Screen prevScreen) {
		this.prevScreen = prevScreen;
		this.game = game;

		this.batch = game.uiAssets.batch;
		this.skin = this.game.uiAssets.getSkin();
		this.screenMargins = this.game.screenMargins;
		// Each screen owns its own Stage, and dispose frees it.
		this.rootStage = new Stage(game.uiViewport);

		rootTable = new Table();
		rootTable.setFillParent(true);
		this.soundManager = this.game.uiAssets.soundManager;
		this.musicManager = this.game.uiAssets.musicManager;
		// The settings window is bound to this screen's stage, not to a shared one.
		this.settingsWindow = new SettingsWindow(this.game, rootStage);
		uiConfirmExit = new UiConfirmExit(this.game.uiAssets.getSkin(), this.game.uiAssets.soundManager);

	}

	@Override
	public void show() {
		LoggerExt.getLogger().error("show ui abracts screen");
		background = getBackground();
		// Clearing first keeps repeated show calls from stacking duplicate actors on the stage.
		rootStage.clear();
		uiConfirmExit.bindInputProcessor(rootStage);
		initRootTable();
		rootStage.addActor(rootTable);
		initHUD(rootTable);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The debug flag is read every frame, so toggling it takes effect without showing the
		// screen again.
		rootTable.setDebug(game.isDebug);
		if (topBarComponent != null) {
			topBarComponent.setDebug(game.isDebug);
		}

		batch.begin();
		Color color = batch.getColor();
		// The batch's current tint is kept and only its alpha is forced to 0.95 for the
		// background.
		batch.setColor(color.r,color.g, color.b, 0.95f);
		batch.draw(background,0,0,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();

		rootStage.act();
		rootStage.draw();
		LoggerExt.getLogger().logToDebugBatch();
	}

	@Override
	public void resize(int width, int height) {
		rootStage.getViewport().update(width, height);
		// The batch draws in window pixels, which lets the background in render span exactly
		// 0..width by 0..height.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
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

	@Override
	public void dispose() {
		rootStage.dispose();
		if (defaultBackground != null) {
			defaultBackground.dispose();
			defaultBackground = null;
		}
	}

	/**
	 * Subclasses may override this to supply another texture; show stores the result, and render
	 * draws it every frame.
	 */
	protected Texture getBackground() {
		// Alpha format stores only the alpha channel. The 100x100 texture is stretched to the
		// window size in render.
		// It is made on the first show and kept for later ones; dispose frees it.
		if (defaultBackground == null) {
			Pixmap pixmap = new Pixmap(100,100, Pixmap.Format.Alpha);
			pixmap.setColor(0,0,0,95);
			pixmap.fill();
			defaultBackground = new Texture(pixmap);
			pixmap.dispose();
		}
		return defaultBackground;
	}

	/**
	 * Called after the root table is on the stage and the top bar row exists, so rows added here
	 * come below the bar.
	 */
	protected abstract void initHUD(Table rootTable);

	/**
	 * The default null means no top bar row is added and render skips its debug toggle.
	 */
	protected TopBarComponent getTopBarComponent(){
		return null;
	}

	private void initRootTable(){
		// Removing the old children keeps a second show from adding the rows twice; padding is
		// then re-applied from the margins.
		rootTable.clear();
		rootTable.padTop(screenMargins.top);
		rootTable.padRight(screenMargins.right);
		rootTable.padBottom(screenMargins.bottom);
		rootTable.padLeft(screenMargins.left);

		topBarComponent = getTopBarComponent();

		if (topBarComponent != null) {
			rootTable.add(topBarComponent.getTable()).growX().colspan(getTopBarComponentColspan());
			rootTable.row();
		}
	}

	/**
	 * The top bar cell spans this many columns; a subclass that lays out three columns returns 3
	 * so the bar covers the full width.
	 */
	protected int getTopBarComponentColspan() {
		return 1;
	}

}
