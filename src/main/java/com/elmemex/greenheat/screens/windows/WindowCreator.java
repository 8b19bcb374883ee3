/*
 * Base for the game's modal popups: a subclass calls initWindow first, then adds its widgets to
 * window, and finally calls centerPosition, addShowAction and pack. initWindow replaces any
 * earlier window, adds the new one to the stage, and can put a cross button in the title bar. That
 * button calls the subclass's onClose and then removes the window. Skin, sound manager and text
 * bundle come from the shared game assets.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.utils.LoggerExt;

public abstract class WindowCreator {

    public Saquan game;
    public Window window;
    public final SoundManager soundManager;
    public final Skin skin;
    protected Stage stage;
    /**
     * Fixed at construction; initWindow reads it to decide whether to add the cross button.
     */
    private final boolean withCloseButton;
    /**
     * Taken from the shared holder when each instance is created.
     */
    protected I18NBundle bundle = I18NBundleHolder.getInstance().bundle;
    public ImageButton closeButton;

    public WindowCreator(Saquan game, Stage stage) {
        this(game, stage, true);
    }

    public WindowCreator(Saquan game, Stage stage, boolean withCloseButton) {
        this.game = game;
        skin = game.uiAssets.getSkin();
        soundManager = game.uiAssets.soundManager;
        this.stage = stage;
        this.withCloseButton = withCloseButton;
    }

    public abstract void onClose();

    /**
     * Removing the old window first means repeated calls leave a single window from this creator
     * on the stage.
     */
    public Window initWindow(String title) {
        if(window != null) {
            window.remove();
        }

        window = new Window(title, skin, "dialog");
        // A null stage leaves the window unattached, so the caller must add it to a stage.
        if(stage != null && !window.hasParent()) {
            stage.addActor(window);
        }

        window.setDebug(false);
        window.setModal(true);
        window.setMovable(false);
        window.defaults().pad(10);
        // Top padding leaves room for the title bar with its 40-pixel close button above the
        // content.
        window.padTop(55);

        if(withCloseButton) {
            window.getTitleTable().add(createCloseButton()).size(40);
        }

        return window;
    }

    /**
     * With an 800 by 480 stage and a 450 by 350 window, this gives x = 175 and y = 65; the int
     * cast drops fractions to whole pixels.
     */
    public void centerPosition() {
        window.setPosition(
            (int)(stage.getWidth() / 2 - window.getPrefWidth() / 2),
            (int)(stage.getHeight() / 2 - window.getPrefHeight() / 2)
        );
    }

    public ImageButton createCloseButton() {
        LoggerExt.getLogger().error("CREATE CLOSE BUTTON");
        closeButton = new ImageButton(skin, "cross");
        closeButton.addListener(soundManager.playButtonSoundListener());

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LoggerExt.getLogger().error("CREATE CLOSE BUTTON CLICKED CLICKED");
                // onClose runs while the window is still attached, so subclasses can still read
                // its widgets and stage.
                onClose();
                window.remove();
            }
        });

        return closeButton;
    }

    /**
     * clearActions cancels any earlier fade; the window is set to alpha 0, then fades in over 0.4
     * seconds.
     */
    public void addShowAction() {
        window.clearActions();
        window.addAction(
            Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.4f, Interpolation.fade)
            )
        );
    }
}
