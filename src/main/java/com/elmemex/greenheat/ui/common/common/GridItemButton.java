/*
 * Grid cell that stacks an ImageButton under an overlay table which never takes touches. The
 * constructor picks the selection frame, sound and check-mark colour from the item type. refresh
 * rebuilds the overlay on every call: it tints the icon by state and adds a lock, a check mark, a
 * spell points bar or a consumable count label. Listener and name calls are forwarded to the inner
 * button, so outside code handles it as that button.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.skills.grid.GridItemState;
import com.elmemex.greenheat.skills.grid.GridItemType;
import com.elmemex.greenheat.ui.common.SoundManager;

public class GridItemButton extends Stack {
    private Skin skin;

    /**
     * Kept untinted; each refresh derives a new tinted drawable from it, so tints never build up
     * over repeated calls.
     */
    private TextureRegionDrawable icon;

    private GridItemType type;

    /**
     * Public so owners can add it to a ButtonGroup and check it directly.
     */
    public ImageButton button;

    private Image checkIcon;

    private Image lockIcon;

    private Table overlayTable;

    private Label count;

    public GridItemButton(Skin skin, Drawable icon, GridItemType type, SoundManager sounds) {
        this.skin = skin;
        this.icon = (TextureRegionDrawable) icon;
        this.type = type;
        // Each instance gets its own style, because setButtonIcon later changes style.up in place;
        // a style shared through the skin would change every button at once.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = icon;
        style.imageChecked = skin.getDrawable(type == GridItemType.SPELL ? "spell-select-frame" : "item-select-frame");
        this.button = new ImageButton(style);

        if (GridItemType.SPELL == type) {
            button.addListener(sounds.turnPageSoundListener());
        } else if (GridItemType.CONSUMABLE_ITEM == type) {
            button.addListener(sounds.bottleSoundListener());
        } else if (GridItemType.EQUIP_ITEM == type) {
            button.addListener(sounds.clothSoundListener());
        }

        String checkName = type == GridItemType.SPELL ? "checked-blue" : "checked-orange";
        this.checkIcon = new Image(skin.getDrawable(checkName));
        this.lockIcon = new Image(skin.getDrawable("lock"));
        overlayTable = new Table();
        overlayTable.setDebug(false);
        // The overlay ignores touches, so clicks reach the button beneath it in the stack.
        overlayTable.setTouchable(Touchable.disabled);
        count = new Label("", skin, "consumables");
        // Stack draws children in order, so the overlay is drawn on top of the button.
        this.add(button);
        this.add(overlayTable);
    }

    /** Sets the name of this widget and of its inner button. */
    @Override
    public void setName (String name) {
        super.setName(name);
        button.setName(name);
    }

    /** Adds a listener to the inner button. */
    @Override
    public boolean addListener (EventListener listener) {
        return button.addListener(listener);
    }

    public void refresh(GridItemState state, GridItem gridItem, boolean isPressed)
    {
        // Clearing first drops the lock, check, bar and count left by the previous call. With a
        // null icon the overlay stays empty and the style is left unchanged.
        overlayTable.clear();
        if (icon == null) {
            return;
        }
        // UNAVAILABLE and AVAILABLE both show dark gray, and only UNAVAILABLE adds a lock. MAXED
        // shows the plain icon. Any other state, such as PURCHASED, gets light gray.
        if (state == GridItemState.UNAVAILABLE)
        {
            setButtonIcon(icon.tint(Color.DARK_GRAY));
            overlayTable.add(lockIcon).size(30f);
        } else if (state == GridItemState.AVAILABLE) {
            setButtonIcon(icon.tint(Color.DARK_GRAY));
        } else if (state == GridItemState.MAXED) {
            setButtonIcon(icon);
        } else {
            setButtonIcon(icon.tint(Color.LIGHT_GRAY));
        }

        if (isPressed)
        {
            // expand with top and right places the check mark in the top-right corner of the
            // overlay.
            overlayTable.add(checkIcon).expand().top().right().size(20f).pad(5f);
        }
        if (type == GridItemType.SPELL && state == GridItemState.PURCHASED)
        {
            overlayTable.row();
            // A new bar from 0 to maxPoints in steps of 1 is built on each refresh; for example,
            // maxPoints 5 and curPoints 2 fills two fifths of it.
            ProgressBar progressBar = new ProgressBar(0, gridItem.maxPoints, 1, false, skin, "spell-points");
            progressBar.setName(gridItem.name+"_count");
            progressBar.setValue(gridItem.curPoints);
            overlayTable.add(progressBar).size(50, 1).expand().bottom().padRight(3).padBottom(7);
        }

        if (type == GridItemType.CONSUMABLE_ITEM) {

            overlayTable.row();
            count.setText(gridItem.curPoints+"");
            // This name lets EquipTableComponent.increaseItemCount find the label by item name.
            count.setName(gridItem.name+"_count_lbl");
            overlayTable.add(count).padRight(5f).padBottom(3).expand().bottom().right();
        }
    }

    private void setButtonIcon(Drawable icon)
    {
        ImageButton.ImageButtonStyle style = button.getStyle();
        // The style is changed in place rather than through setStyle; this object belongs to this
        // button alone.
        style.up = icon;
    }
}
