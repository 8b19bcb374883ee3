/*
 * Coin-styled price button that plays the buy sound when clicked; setCost shows the price as its
 * text, and setEnoughGold switches both its disabled state and its green or red skin style.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.elmemex.greenheat.ui.common.SoundManager;

public class BuyButton extends ImageTextButton {

    public BuyButton(String text, Skin skin, SoundManager soundManager) {
        super(text, skin, "coin-button-green");
        getImageCell().size(40f);
        getLabelCell().width(70f);
        addListener(soundManager.buySoundListener());
    }

    public void setCost(int cost)
    {
        setText(cost+"");
    }

    public void setEnoughGold(boolean isEnough)
    {
        setDisabled(!isEnough);
        // setStyle replaces the whole style, so both named ImageTextButtonStyle variants must
        // exist in the skin.
        String styleName = isEnough ? "coin-button-green" : "coin-button-red";
        setStyle(getSkin().get(styleName, ImageTextButton.ImageTextButtonStyle.class));
    }
}
