/*
 * TextButton that appends a skin drawable, named by iconStyle, at 47 pixels in a cell after its
 * label.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class IconTextButton extends TextButton {


    public IconTextButton(String name, Skin skin, String iconStyle) {
        super(name, skin);
        this.add(new Image(skin.getDrawable(iconStyle))).size(47);
    }
}
