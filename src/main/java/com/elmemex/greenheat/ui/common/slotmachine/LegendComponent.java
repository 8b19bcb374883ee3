/*
 * Lays out a legend panel: a wrapped, localized header across the top, then one cell pair per slot
 * item, an icon and its single reward, two items to a row. The constructor styles the table and
 * then builds everything once in init, so the item list is read only at construction time.
 */
package com.elmemex.greenheat.ui.common.slotmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineItem;
import com.elmemex.greenheat.ui.services.slotmachine.SlotImageService;

public class LegendComponent extends Table {

    private Skin skin;
    private I18NBundle bundle;
    private Array<SlotMachineItem> slotMachineItems;
    private int width;
    private SlotImageService slotImageService;

    public LegendComponent(Array<SlotMachineItem> slotMachineItems, int width, I18NBundle bundle, Skin skin) {
        this.slotMachineItems = slotMachineItems;
        this.width = width;
        this.skin = skin;
        this.bundle = bundle;

        slotImageService = new SlotImageService(skin);

        setSkin(skin);
        setDebug(false);
        setBackground("container-bg");
        top();

        pad(5f);
        // Every cell added later inherits this bottom padding and left alignment.
        defaults().padBottom(5).left();

        init();
    }

    private void init() {
        addDescriptionText();
        row();

        // two entries (image + amount) per row
        for (int i = 0; i < slotMachineItems.size; i++) {
            // A new row starts before every even index after the first, so 5 items fill rows of 2,
            // 2 and 1.
            if (i > 0 && i % 2 == 0) {
                row();
            }
            addLegendEntry(slotMachineItems.get(i));
        }
    }

    private void addDescriptionText() {
        String text = bundle.get("Slot_machine_legend_header");
        Label label = new Label(text, skin);

        label.setAlignment(Align.top);
        label.setWrap(true);

        // Spans four columns because each row below holds two entries of two cells each.
        add(label).width(width - 20).height(110).colspan(4);
    }

    private void addLegendEntry(SlotMachineItem item) {
        Image image = slotImageService.createImage(item.name);

        add(image).size(30);
        add(new RewardAmountComponent(item.name, item.singleReward, skin)).padLeft(3);
    }

}
