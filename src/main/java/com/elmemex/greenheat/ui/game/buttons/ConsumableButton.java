/*
 * Turns a spell button into a consumable item slot that shows how many of the item the character
 * holds. Each act first lets the parent update its cooldown state, then reads the count from the
 * character's item map by the actor's name, refreshes the count label and disables the button at
 * zero. Draw adds a full overlay at zero and paints the label last, on top.
 */
package com.elmemex.greenheat.ui.game.buttons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.SpellData;

public class ConsumableButton extends SpellButton {

    private Label cntLabel;
    private TextureRegion disabledTexture;
    private CharacterTemplate character;
    private int itemCount;

    public ConsumableButton(SpellData spell, CharacterTemplate character, Skin skin) {
        super(spell, skin);

        this.character = character;

        // Replaces the style the parent set, so an empty slot shows the item-slot picture instead
        // of the spell-slot one.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        if (spell.name.equals("pl_empty_slot")) {
            style.imageUp = skin.getDrawable("empty-item-slot");
        } else {
            style.imageUp = spell.icon;
            style.pressedOffsetX = -5;
            style.pressedOffsetY = -5;
        }
        setStyle(style);

        cntLabel = new Label("x0", getSkin(), "consumables");
        disabledTexture = ((TextureRegionDrawable) skin.getDrawable("cooldown")).getRegion();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Keeps the count label 7 by 3 pixels from the button's lower-left corner whenever the
        // button moves.
        cntLabel.setPosition(getX() + 7, getY() + 3);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!"empty_slot".equals(getName())) {
            itemCount = character.itemsCount.get(getName());
        } else {
            itemCount = 0;
        }
        cntLabel.setText("x" + itemCount);

        if (itemCount == 0) {
            setDisabled(true);
        } else if (!onCooldown) {
            setDisabled(false);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (itemCount == 0) {
            batch.draw(disabledTexture, getX(), getY(), getWidth(), getHeight());
        }

        cntLabel.draw(batch, parentAlpha);
    }
}
