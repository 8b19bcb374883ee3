/*
 * Builds a row of three localized text buttons for the character screen. Each button first gets
 * the shared click-sound listener, then the listener stored under its key ("slotMachine", "random"
 * or "story") in the supplied map. A missing key leaves that button playing only the sound.
 */
package com.elmemex.greenheat.screens.character;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ui.assets.UiAssets;

import java.util.Map;

public class CharacterScreenButtons extends Table {

    private Skin skin;
    private UiAssets uiAssets;
    private I18NBundle bundle;

    public CharacterScreenButtons(Map<String, ClickListener> listeners, I18NBundle bundle, Saquan game) {
        skin = game.uiAssets.getSkin();
        uiAssets = game.uiAssets;
        this.bundle = bundle;

        // These defaults apply to every cell added afterwards, so each button is 230 by 70 and
        // expandX spreads the three buttons evenly.
        defaults().width(230).height(70).expandX().center();

        add(makeTextBtn("slotsBtn", bundle.get("Char_screen_slots"), "slotMachine", listeners));
        add(makeTextBtn("diceBtn", bundle.get("Char_screen_random"), "random", listeners));
        add(makeTextBtn("playBtn", bundle.get("Char_screen_play"), "story", listeners));
    }

    /**
     * Uses drawableName for the up image and drawableName + "_down" for the pressed one, so "play"
     * needs both "play" and "play_down" in the skin.
     */
    private Button makeBtn(String name, String drawableName, String listenerKey, Map<String, ClickListener> listeners) {
        ImageButton btn = new ImageButton(skin.getDrawable(drawableName));
        btn.setName(name);
        btn.getStyle().imageDown = skin.getDrawable(drawableName + "_down");
        ClickListener listenerObj = listeners.get(listenerKey);
        if(listenerObj != null) {
            btn.addListener(listenerObj);
        }
        return btn;
    }

    private Button makeTextBtn(String name, String text, String listenerKey, Map<String, ClickListener> listeners) {
        Button btn = new TextButton(text, skin);
        btn.setName(name);
        // Added before the screen's listener, so the sound listener is notified first.
        btn.addListener(uiAssets.soundManager.playButtonSoundListener());
        // A null result means the map had no entry for this key.
        ClickListener listenerObj = listeners.get(listenerKey);
        if(listenerObj != null) {
            btn.addListener(listenerObj);
        }
        return btn;
    }

}
