/*
 * Builds scene2d images for slot machine symbols by looking up skin drawables whose names are
 * "slots_" followed by the symbol name.
 */
package com.elmemex.greenheat.ui.services.slotmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class SlotImageService {
    private Skin skin;

    public SlotImageService(Skin skin) {
        this.skin = skin;
    }

    public Image createImage(String drawableName) {
        return new Image(this.skin.getDrawable("slots_" + drawableName));
    }
}
