/*
 * Builds a grid of GridItemButtons, three per row, one per spell from the data service. Each
 * button is stored by spell name, and its inner button joins a ButtonGroup, so at most one spell
 * is checked at a time. refreshIcon asks the service for the item's points and equipped flag,
 * derives a GridItemState and hands it to the button's refresh. The other methods check, toggle or
 * read a button by spell name, and ignore names that are not in the map.
 */
package com.elmemex.greenheat.ui.common.spells;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.skills.grid.GridItemState;
import com.elmemex.greenheat.skills.grid.GridItemType;
import com.elmemex.greenheat.ui.common.common.GridItemButton;
import com.elmemex.greenheat.ui.services.items.UiSelectService;

import java.util.HashMap;
import java.util.Map;

public class SpellTableComponent extends Table {
    /**
     * Keyed by SpellData.name. That is the key every lookup method expects.
     */
    final private Map<String , GridItemButton> buttons = new HashMap<>();
    public final ButtonGroup<ImageButton> buttonGroup = new ButtonGroup<ImageButton>();
    private UiSelectService<SpellData> dataService;
    private CharacterTemplate character;

    public SpellTableComponent(Saquan game, CharacterTemplate character, UiSelectService<SpellData> spellDataService, ClickListener clickSpellListener) {
        this.character = character;
        this.dataService = spellDataService;

        setSkin(game.uiAssets.getSkin());
        setName("spellTableComponent");
        setBackground("container-bg");

        Array<SpellData> spellDatas = spellDataService.getData();
        padRight(20).padTop(15).padBottom(15);
        // Every cell defaults to 70 pixels with 1 pixel of padding, unless a call overrides it.
        defaults().pad(1).size(70);
        for (int i = 0; i < spellDatas.size; i++) {
            SpellData spellData = spellDatas.get(i);
            GridItem gridItem = spellDataService.getGridItem(spellData.name);
            GridItemButton spellButton = new GridItemButton(getSkin(), spellData.icon, GridItemType.SPELL, game.uiAssets.soundManager);
            spellButton.setName(gridItem.name);
            spellButton.addListener(clickSpellListener);

            buttonGroup.add(spellButton.button);
            buttons.put(spellData.name, spellButton);

            // Starts a new row after every third button. For example, i = 2 and i = 5 end the
            // first and second rows.
            if ((i + 1) % 3 == 0) {
                add(spellButton);
                row();
            } else {
                add(spellButton);
            }
        }
        refreshIcons();
    }

    public void refreshIcons() {
        for (String name : buttons.keySet()) {
            refreshIcon(name);
        }
    }

    public void refreshIcon(String name) {
        GridItem item = dataService.getGridItem(name);
        boolean isEquipped = dataService.isEquipped(name);
        // A partly upgraded item is always shown as PURCHASED. For example, with curPoints 2 and
        // maxPoints 5, defineState is skipped. Other items use defineState.
        GridItemState state = item.curPoints > 0 && item.curPoints < item.maxPoints ? GridItemState.PURCHASED :
                GridItemState.defineState(character, item);
        buttons.get(name).refresh(state, item, isEquipped);
    }

    public void checkItem(String name){
        if (buttons.containsKey(name)){
            buttons.get(name).button.setChecked(true);
        }
    }

    public void increaseItemCount(String name){
        // Searches this table's descendants for a ProgressBar named name + "_count". It does
        // nothing if none is found.
        ProgressBar gradeBar = findActor(name + "_count");
        if (gradeBar != null){
            gradeBar.setValue(gradeBar.getValue() + 1);
        }
    }

    public String getCheckedName(){
        // Returns null when no button in the group is checked.
        return buttonGroup.getCheckedIndex() >= 0? buttonGroup.getChecked().getName() :null;
    }

    public void toggleButton(String name) {
        if (buttons.containsKey(name)){
            buttons.get(name).button.toggle();
        }
    }
}
