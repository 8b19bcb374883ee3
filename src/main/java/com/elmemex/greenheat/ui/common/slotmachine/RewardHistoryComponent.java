/*
 * Lists past slot results under a localized title, one row per history item with its icon and
 * reward amount. The constructor and update both run init, with update first clearing the table,
 * so the whole list is rebuilt every time. Icons fade in one after another while their amounts
 * fade in at once.
 */
package com.elmemex.greenheat.ui.common.slotmachine;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineHistoryItem;
import com.elmemex.greenheat.ui.services.slotmachine.SlotImageService;

public class RewardHistoryComponent extends Table {

    private Skin skin;
    private I18NBundle bundle;
    private int width;
    private SlotImageService slotImageService;

    public RewardHistoryComponent(Array<SlotMachineHistoryItem> historyItems, int width, I18NBundle bundle, Skin skin) {
        this.skin = skin;
        this.bundle = bundle;
        this.width = width;
        slotImageService = new SlotImageService(skin);

        setDebug(false);
        setSkin(skin);
        setBackground("container-bg");
        top();

        pad(5f);
        // Cells added later inherit bottom padding and left alignment unless overridden, as
        // addEntry does for the icon.
        defaults().padBottom(5).left();

        init(historyItems);

    }

    public void update(Array<SlotMachineHistoryItem> historyItems) {
        clear();

        init(historyItems);
    }

    private void init(Array<SlotMachineHistoryItem> historyItems) {
        addTitleText();
        row();

        float delay = 0;
        for (SlotMachineHistoryItem historyItem : historyItems) {
            addEntry(historyItem, delay);
            row();
            // Each row's icon waits 0.1 seconds longer than the one above, so the third row starts
            // fading after 0.2 seconds.
            delay += 0.1f;
        }
    }

    private void addTitleText() {
        String text = bundle.get("Slot_machine_history_header");
        Label label = new Label(text, skin);

        label.setAlignment(Align.top);
        // Spans two columns to cover the icon and amount cells of each entry row.
        add(label).width(width - 20).height(30).colspan(2);
    }

    private void addEntry(SlotMachineHistoryItem historyItem, float delay) {
        Image image = slotImageService.createImage(historyItem.name);
        image.addAction(createFadeIn(delay));

        RewardAmountComponent comp = new RewardAmountComponent(historyItem.name, historyItem.rewardAmount, skin);
        comp.addAction(createFadeIn(0));

        add(image).size(43).right();
        add(comp).padLeft(10).left();
    }

    private Action createFadeIn(float delay) {
        // Alpha is set to zero at once, so the actor stays hidden through the delay before its
        // half-second fade.
        return Actions.sequence(Actions.alpha(0), Actions.delay(delay, Actions.fadeIn(0.5f)));
    }

}
