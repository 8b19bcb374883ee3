/*
 * Image button that swaps its up and down images between the skin's mute and unmute drawables to
 * match a mute flag.
 */
package com.elmemex.greenheat.ui.common.statusbar;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MuteButton extends ImageButton {

    public MuteButton(Drawable imageUp, Skin skin) {
        // The skin is kept so update can look the drawables up by name.
        super(imageUp);
        setSkin(skin);
    }

    public void update(boolean mute) {
        if (mute) {
            getStyle().imageUp = getSkin().getDrawable("unmute");
            getStyle().imageDown = getSkin().getDrawable("unmute_down");
        }
        else {
			getStyle().imageUp = getSkin().getDrawable("mute");
			getStyle().imageDown = getSkin().getDrawable("mute_down");
		}
    }
}
