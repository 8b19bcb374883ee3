/*
 * Builds and runs the in-game heads-up display on a scene2d stage bound to the game's UI viewport.
 * The constructor creates the stage, a full-screen root table, an optional tutorial and the
 * notifications service, and also publishes that service on the EngineWorldWrapper singleton.
 * build lays out three rows: ad placeholder and top bar, then buffs and distance tracker, then
 * hotkeys. It also makes the stage the input processor. update must only run after build, because
 * it reads distanceTracker and buffsTable, which build assigns.
 */
package com.elmemex.greenheat.ui.game;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.tutorial.Tutorial;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.game.notifications.NotificationsService;
import com.elmemex.greenheat.ui.model.ScreenMargins;

public class GameUi {
    public Stage stage;
    Saquan game;
    Skin skin;
    public Table root;
    public UiElements uiElements;
    private ScreenMargins screenMargins;
    public TopBarComponent topBarComponent;
    Tutorial tutorial;
    NotificationsService notificationsService;

    public GameUi(Saquan game) {
        this.game = game;
        this.skin = game.uiAssets.getSkin();
        this.screenMargins = game.screenMargins;
        this.stage = new Stage(game.uiViewport);
        this.uiElements = new UiElements(game, stage, skin, skin.getDrawable("container-square"));

        root = new Table();
        root.setFillParent(true);
        stage.addActor(root);

        // Created only when the game's tutorial flag is set; every later use checks for null.
        this.tutorial = game.tutorial ? new Tutorial(game, skin, true, "tutorial/mystic_tutorial.json", stage) : null;
        this.notificationsService = new NotificationsService(stage, skin);
        EngineWorldWrapper.getInstance().notificationsService = notificationsService;
    }

    public void build(CharacterTemplate character, PooledEngine engine, PlayerControl playerControl) {
        // Row one has three cells: an empty expanding cell pushes the 200x53 placeholder and the
        // 300-wide top bar to the right.
        root.add().expandX();
        root.add(uiElements.inGameAdsPlaceholder()).top().width(200).height(53);

        topBarComponent = uiElements.buildTopBarComponent();

        root.add(topBarComponent.getTable()).top().width(300).right()
            .padTop(screenMargins.top)
            .padRight(screenMargins.right);

        root.row();

        root.add(uiElements.buildBuffsGroup()).top().left().width(300).height(120)
            .padTop(5)
            .padLeft(screenMargins.left);

        root.add(uiElements.buildDistanceTracker(character, EventCaller.getInstance().level_size)).top().width(200).height(50).padTop(3)
               .expand();
        // This third cell keeps row two at three columns, so the hotkey bar's colspan(3) spans the
        // full width.
        root.add().expandX().padRight(screenMargins.right);


        root.row();
        root.add(uiElements.buildHotkeys(character, screenMargins)).fillX().bottom().colspan(3);

        uiElements.bindControls(playerControl);
        Gdx.input.setInputProcessor(stage);
        // The back key is delivered to the stage as a key event rather than handled by the system.
        Gdx.input.setCatchBackKey(true);

        // Runs after setInputProcessor(stage), so any processor the tutorial installs is not
        // replaced by that call.
        if (tutorial != null)
            tutorial.setupInputProcessor();
    }

    public void update(float delta) {
        stage.act(delta);
        stage.draw();

        // Written after draw, so the tracker shows this frame's distance only on the next frame's
        // draw.
        writeDistance();
        uiElements.buffsTable.update();
        notificationsService.update(delta);

        if (tutorial != null)
            tutorial.update(EventCaller.getInstance().distance);
    }

    public void dispose() {
        skin.dispose();
        stage.dispose();
    }

    private void writeDistance() {
        uiElements.distanceTracker.setValue(EventCaller.getInstance().distance);
    }
}
