/*
 * Shows the reward of the last spin: update wipes the table and, for a non-null map, adds a
 * localized label followed by an icon and an amount per entry, each fading in. The public reward
 * field is reset on each update and ends up holding the key of the last entry, or null when the
 * map is null or empty.
 */
package com.elmemex.greenheat.ui.common.slotmachine;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.ui.services.slotmachine.SlotImageService;

import java.util.Map;

public class RewardComponent extends Table {

    public String reward;
    private Skin skin;
    private I18NBundle bundle;
    private SlotImageService slotImageService;

    public RewardComponent(I18NBundle bundle, Skin skin) {
        this.skin = skin;
        this.bundle = bundle;

        slotImageService = new SlotImageService(skin);

        setSkin(skin);
        setDebug(false);
        setBackground("container-bg");

        defaults().padLeft(5);
    }

    public void update(Map<String, Integer> reward) {
        clear();
        this.reward = null;
        // A null map leaves the table empty; an empty map still shows the label while reward stays
        // null.
        if (reward == null) {
            return;
        }

        Label rewardLabel = new Label(bundle.get("Slot_machine_reward_text"), skin);
        add(rewardLabel).padLeft(0).right();

        // One entry per reward; the field keeps the last key
        for (Map.Entry<String, Integer> entry : reward.entrySet()) {
            this.reward = entry.getKey();
            String category = this.reward;
            Image image = slotImageService.createImage(category);

            int rewardAmount = entry.getValue();
            RewardAmountComponent comp = new RewardAmountComponent(category, rewardAmount, skin);

            image.addAction(fadeInAction());
            // The label gets another fade action for each entry, all of them starting together.
            rewardLabel.addAction(fadeInAction());
            comp.addAction(fadeInAction());

            add(image).size(50);
            add(comp);
        }
    }

    private Action fadeInAction() {
        return Actions.sequence(
            Actions.alpha(0),
            Actions.fadeIn(.5f)
        );
    }

}
