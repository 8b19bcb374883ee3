/*
 * Shows one reward amount, prefixed by a small coin icon or by an "x" depending on the reward
 * name.
 */
package com.elmemex.greenheat.ui.common.slotmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.elmemex.greenheat.ui.model.slotmachine.RewardType;

public class RewardAmountComponent extends Table {

    public RewardAmountComponent(String rewardName, int singleReward, Skin skin) {
        RewardType rewardType = defineRewardType(rewardName);

        if (rewardType == RewardType.GOLD) {
            add(new Image(skin.getDrawable("coin"))).size(10);
        } else if (rewardType == RewardType.X) {
            add(new Label("x", skin));
        }
        add(new Label("" + singleReward, skin)).padLeft(2);
    }

    /**
     * Only "hp", "mp" and "rad" count as multipliers; any other name, such as "gold", is shown
     * with a coin. So ("hp", 3) renders "x" then "3".
     */
    private RewardType defineRewardType(String rewardName) {
        if (rewardName.equals("hp") ||
            rewardName.equals("mp") ||
            rewardName.equals("rad")) {
            return RewardType.X;
        }
        return RewardType.GOLD;
    }
}
