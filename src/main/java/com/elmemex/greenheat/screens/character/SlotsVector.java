/*
 * Builds a titled panel holding a row of slot buttons followed by a reroll button. addSlots
 * creates one image button per drawable and wires the listener at the same index together with the
 * button sound. If a matching grid item has more than one point, the button is wrapped in a Stack
 * with a point counter. The shorter constructor passes an empty grid list, so its slots never show
 * counters.
 */
package com.elmemex.greenheat.screens.character;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.common.SoundManager;

public class SlotsVector extends Table {

    private SoundManager soundManager;
    private String buttonName;

    public SlotsVector(Saquan game, String text, Array<Drawable> slotsObj,
                       Array<ClickListener> listeners, Button rerollBtn, String btnName) {
        // With an empty list, the size check in addSlots never passes, so every slot is a plain
        // button.
        this(game, text, slotsObj, listeners, new Array<GridItem>(), rerollBtn, btnName);
    }

    public SlotsVector(Saquan game, String text, Array<Drawable> slotsObj,
                       Array<ClickListener> listeners, Array<GridItem> gridList, Button rerollBtn, String btnName) {
        super(game.uiAssets.getSkin());
        this.soundManager = game.uiAssets.soundManager;
        this.buttonName = btnName;

        setBackground("container-bg");

        setDebug(false);

        // Every slot and the reroll button get 80-pixel cells with 10 padding; the title overrides
        // the size.
        defaults().size(80).pad(10);

        Label slotLabel = new Label(text, getSkin(), "title");
        slotLabel.setAlignment(Align.center);
        // The title spans five columns, which covers, for example, four slots plus the reroll
        // button.
        add(slotLabel)
                .colspan(5)
                .padTop(0)
                .size(100, 20);
        row();

        addSlots(slotsObj, listeners, gridList);
        // No row() comes before this, so the reroll button sits in the same row after the last
        // slot.
        add(rerollBtn);
    }

    private void addSlots(Array<Drawable> slotsObj, Array<ClickListener> listeners, Array<GridItem> gridList) {
        // One slot is built per drawable, so listeners must hold as many entries as slotsObj.
        for (int i = 0; i < slotsObj.size; i++) {
            ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();

            style.imageUp = slotsObj.get(i);
            // While the button is pressed, its image shifts 3 right and 3 down.
            style.pressedOffsetX = 3;
            style.pressedOffsetY = -3;

            ImageButton btn = new ImageButton(style);
            // A buttonName of "skill" gives "skill-0", "skill-1" and so on, in slot order.
            btn.setName(buttonName + "-" + Integer.toString(i));

            btn.addListener(listeners.get(i));
            btn.addListener(soundManager.playButtonSoundListener());
            GridItem grid;
            // Items with more than one point get a point counter in the corner
            if(gridList.size > i && (grid = gridList.get(i)) != null && grid.maxPoints > 1){
                Label stageLabel = new Label(grid.curPoints + "", getSkin(), "consumables");
                Table labelTable = new Table();
                // Disabling touch lets clicks pass through the counter to the button beneath it in
                // the Stack.
                labelTable.setTouchable(Touchable.disabled);
                // The expanded cell pins the counter to the bottom-right corner with a small
                // inset.
                labelTable.add(stageLabel).expand().bottom().right().padBottom(3).padRight(5);
                Stack stack = new Stack();
                stack.add(btn);
                stack.add(labelTable);
                add(stack);
            }else {
                add(btn);
            }
        }
    }

}
