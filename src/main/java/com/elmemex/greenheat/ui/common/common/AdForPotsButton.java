/*
 * Lays out a skin button as one row: a movie icon at 47 pixels, an "=" label, then the heal-pot
 * and rad-pot icons from the equip assets at 35 pixels each.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.elmemex.greenheat.assets.EquipAssetsService;

public class AdForPotsButton extends Button {

    public AdForPotsButton(Skin skin, EquipAssetsService assetsService) {
        super(skin);
        Image movie = new Image(skin.getDrawable("movie"));
        Image healPot = new Image(assetsService.getIcon("healByPot"));
        Image radPot = new Image(assetsService.getIcon("radByPot"));
        Label plus = new Label("=", skin, "button");
        // Cells are added left to right in a single row, because no row() call is made.
        add(movie).size(47f);
        add(plus);
        add(healPot).size(35f).padRight(2f);
        add(radPot).size(35f);
    }
}
