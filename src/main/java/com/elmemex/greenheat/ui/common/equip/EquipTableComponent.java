/*
 * Lays out the equipment grid: twelve cells in two rows of six, filled in order with one
 * GridItemButton per item and padded with empty-slot buttons. Item buttons share a ButtonGroup, so
 * at most one is checked, and are kept in a map by item name. refreshIcon reads the grid item and
 * equipped flag from the select service, derives the state from the character and redraws the
 * button. refreshIcons does this for every item, and increaseItemCount updates only a stackable
 * item's count label.
 */
package com.elmemex.greenheat.ui.common.equip;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.skills.grid.GridItemState;
import com.elmemex.greenheat.skills.grid.GridItemType;
import com.elmemex.greenheat.ui.common.common.GridItemButton;
import com.elmemex.greenheat.ui.services.items.EquipSelectService;
import com.elmemex.greenheat.ui.services.items.UiSelectService;

import java.util.HashMap;
import java.util.Map;

public class EquipTableComponent extends Table {

    /**
     * Keyed by ItemData name; holds only item cells, never empty slots.
     */
    private final Map<String, GridItemButton> buttons = new HashMap<String, GridItemButton>();

    public final ButtonGroup<ImageButton> buttonGroup =  new ButtonGroup<ImageButton>();

    private CharacterTemplate character;

    private UiSelectService<ItemData> dataService;

    private Skin skin;

    public EquipTableComponent(Saquan game,
                               CharacterTemplate character,
                               EquipSelectService dataService,
                               Array<ItemData> itemDataArray,
                               ClickListener listener
    ) {
        this.character = character;
        this.dataService = dataService;
        this.skin = game.uiAssets.getSkin();
        setName("equipTableComponent");

        // The grid has a fixed 12 cells; items past the twelfth get no button.
        for (int i = 0; i < 12; i++)
        {
            if (i < itemDataArray.size)
            {
                ItemData itemData = itemDataArray.get(i);
                GridItem gridItem = dataService.getGridItem(itemData.name);
                // maxPoints above 1 marks a stackable consumable, for example 5 potions; otherwise
                // the item is a single equip item.
                GridItemType type = gridItem.maxPoints > 1 ?
                        GridItemType.CONSUMABLE_ITEM : GridItemType.EQUIP_ITEM;
                GridItemButton itemButton = new GridItemButton
                        (skin, itemData.icon, type, game.uiAssets.soundManager);
                itemButton.addListener(listener);
                // setName also names the inner ImageButton, which is how getCheckedName returns
                // the grid item name.
                itemButton.setName(gridItem.name);
                this.add(itemButton).size(78f).pad(1);
                // The inner ImageButton joins the group, not the Stack wrapping it.
                buttonGroup.add(itemButton.button);
                buttons.put(itemData.name, itemButton);

            } else {
                this.add(new ImageButton(skin.getDrawable("empty-item-slot"))).size(70f, 70f).pad(5f);
            }
            // Breaks the row after cells 6 and 12; for example, i=5 gives (5+1)%6 == 0.
            if ((i+1) % 6 == 0) {
                this.row();
            }
        }
        refreshIcons();
    }

    public void refreshIcons()
    {
        for (String itemName : buttons.keySet())
        {
            refreshIcon(itemName);
        }
    }

    public void refreshIcon(String itemName)
    {
        GridItem equipItem = dataService.getGridItem(itemName);
        boolean checked = dataService.isEquipped(itemName);
        GridItemState state = GridItemState.defineState(character, equipItem);
        // Expects an item name that has a button in this grid.
        GridItemButton itemButton = buttons.get(itemName);
        itemButton.refresh(state, equipItem, checked);
    }

    /**
     * Uses the dataService passed in, not the field. The label is found by the name
     * GridItemButton.refresh gives it, which exists only for consumables.
     */
    public void increaseItemCount(String name, UiSelectService<ItemData> dataService)
    {
        GridItem gridItem = dataService.getGridItem(name);
        if (gridItem.maxPoints > 1) {
            Label label = findActor(gridItem.name+"_count_lbl");
            label.setText(gridItem.curPoints+"");
        }
    }

    public String getCheckedName()
    {
        // getCheckedIndex is -1 when nothing is checked, which gives null.
        return buttonGroup.getCheckedIndex() >= 0 ? buttonGroup.getChecked().getName() : null;
    }

    public void checkItem(String name) {
        if (buttons.containsKey(name)){
            // Unknown names are ignored. Checking through the group unchecks the previous
            // selection.
            buttons.get(name).button.setChecked(true);
        }
    }
}
