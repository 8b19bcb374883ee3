/*
 * Lays out one image button per entry of the spells array in a single row, inside a ButtonGroup
 * whose minimum check count is 0. As a result, no slot, or one slot, can be checked at a time. A
 * null entry becomes an empty slot named "empty" that shows the skin's empty-slot drawable. Each
 * button gets its own style, so setSlot and clearSlot change one slot's look by replacing its
 * style's up drawable. When disabled, every button is disabled and filled icons are shown tinted
 * dark gray.
 */
package com.elmemex.greenheat.ui.common.spells;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.utils.LoggerExt;

public class SpellSlotsComponent extends Table {

    public final ButtonGroup<ImageButton> buttonGroup;

    private final Drawable cleanSlotImage;
    private boolean disabled;
    private SoundManager soundManager;

    public SpellSlotsComponent(Array<SpellData> spells, Skin skin, boolean disabled, ClickListener spellSlotListener, SoundManager soundManager) {
        buttonGroup = new ButtonGroup<>();

        this.disabled = disabled;
        this.soundManager = soundManager;

        setSkin(skin);
        setName("spellSlotsComponent");
        setBackground("container-bg");
        cleanSlotImage = skin.getDrawable("empty-spell-slot");

        // With a minimum of 0, the user can uncheck the last checked slot, leaving
        // getSelectedIndex at -1.
        buttonGroup
                .setMinCheckCount(0);

        for (int i = 0; i < spells.size; i += 1) {

            ImageButton spellSlot = createSlot(spells.get(i), spellSlotListener);

            add(spellSlot)
                    .size(90)
                    .pad(5)
                    .padLeft(15)
                    .padRight(15)
            ;

            buttonGroup.add(spellSlot);
        }
    }

    /**
     * Returns the checked slot's position in the group, or -1 if none is checked.
     */
    public int getSelectedIndex(){
        return buttonGroup.getCheckedIndex();
    }

    /**
     * slotIndex must be within the number of slots built by the constructor. Passing null data
     * behaves like clearSlot.
     */
    public void setSlot(int slotIndex, SpellData data) {

        if (data != null){
            buttonGroup.getButtons().get(slotIndex).setName(data.name);
            buttonGroup.getButtons().get(slotIndex).getStyle().up = disabled?makeDisabledIcon(data.icon):data.icon;
        }else {
            clearSlot(slotIndex);
        }
    }

    public void clearSlot(int slotIndex) {
        Button button = buttonGroup.getButtons().get(slotIndex);
        // Unchecks the slot so an empty slot never stays selected.
        button.setChecked(false);
        button.getStyle().up = cleanSlotImage;
        button.setName("empty");

    }

    private ImageButton createSlot(SpellData data, ClickListener spellSlotListener) {

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();

        // The checked image draws the selection frame over whatever the up drawable shows.
        style.imageChecked = getSkin().getDrawable("spell-select-frame");

        ImageButton spellButton  = new ImageButton(style);
        spellButton.setDisabled(disabled);
        spellButton.addListener(soundManager.turnPageSoundListener());

        if (data != null){

            spellButton.setName(data.name);
            style.up =  disabled?makeDisabledIcon(data.icon):data.icon;
        }else{
            spellButton.setName("empty");
            LoggerExt.getLogger().error("make slots make slots");
            style.up =  cleanSlotImage;
            LoggerExt.getLogger().error("cleanSlotImage={}",cleanSlotImage.getMinHeight());
        }

        spellButton.addListener(spellSlotListener);
        return  spellButton;
    }


    /**
     * Expects a TextureRegionDrawable and returns a dark-gray tinted drawable built from it.
     */
    private Drawable makeDisabledIcon(Drawable icon){
        return ((TextureRegionDrawable)icon).tint(Color.DARK_GRAY);
    }
}
