/*
 * Dialog with a 55-pixel top pad and 130 by 50 button cells, which can be restyled from a named
 * window style. addButton creates a skinned text button that plays the button sound and registers
 * it with a result value.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.elmemex.greenheat.ui.common.SoundManager;

public class UiDialog extends Dialog {

    private SoundManager soundManager;

    public UiDialog(String title, Skin skin, String windowClass, SoundManager soundManager) {
        // Runs the other constructor first, so soundManager and the layout defaults are set before
        // the style is swapped.
        this(title, skin, soundManager);
        Window.WindowStyle dialogWindow = skin.get(windowClass, Window.WindowStyle.class);
        setStyle(dialogWindow);
    }

    public UiDialog(String title, Skin skin, SoundManager soundManager) {
        super(title, skin);
        this.soundManager = soundManager;
        this.padTop(55f);
        getButtonTable().defaults().size(130f, 50f).padLeft(5f).padRight(5f);
    }

    public Dialog addButton(String name, String style,Object returnValue)
    {
        TextButton button = new TextButton(name, getSkin(), style);
        button.addListener(soundManager.playButtonSoundListener());
        // When the button is clicked, Dialog passes returnValue to result and then hides the
        // dialog unless cancel is called.
        return super.button(button, returnValue);
    }
}
