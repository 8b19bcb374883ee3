package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.ui.common.common.UiDialog;

public final class UiConfirmExit {

    private final I18NBundle bundle;
    private final Skin skin;
    private UiDialog confirmation;
    private SoundManager soundManager;

    public UiConfirmExit(Skin skin, SoundManager soundManager) {
        this.skin = skin;
        this.soundManager = soundManager;
        // The bundle is taken from the shared holder once, at construction.
        this.bundle = I18NBundleHolder.getInstance().bundle;
    }

    public void bindInputProcessor(final Stage stage) {
        // Replaces any previous input processor with this stage. Catching the back key keeps the
        // platform from handling it, so the dialog can be shown instead.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // the back key or Escape opens the exit confirmation, unless it is aimed at an
                // actor with keyboard focus (an open dialog or its text field), which acts on it
                if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                        && event.getTarget() == stage.getRoot()) {
                    confirmExit(stage);
                }
                // Returns the superclass result instead of true, so the event is not marked as
                // handled here.
                return super.keyDown(event, keycode);
            }
        });
    }

    private void confirmExit(Stage stage) {
        // The dialog is built once and reused, so repeated key presses show the same instance
        // again.
        if (confirmation == null) {
            confirmation = new UiDialog(bundle.get("Confirm_Exit_Title"), skin, soundManager) {
                @Override
                protected void result(Object object) {
                    // object is the value passed to addButton or key: true for Yes or Enter, false
                    // for No or Escape.
                    if ((Boolean) object) {
                        Gdx.app.exit();
                    } else {
                        confirmation.hide();
                    }
                }
            };
            confirmation.setMovable(false);
            confirmation.setModal(true);
            confirmation.addButton(bundle.get("No"), "btn-red", false);
            confirmation.addButton(bundle.get("Yes"), "btn-green", true);
            confirmation.text(bundle.get("Confirm_Exit_Text"));
            confirmation.key(Input.Keys.ENTER, true);
            confirmation.key(Input.Keys.ESCAPE, false);

        }

        confirmation.show(stage);
    }
}
