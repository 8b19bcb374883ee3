/*
 * Backs the equipment selection screen for weapons, armors and consumables. load reads the
 * character's three item grids into per-category arrays and name-keyed maps, then fills a
 * four-position slots array from the character's equipSlots. The screen reads and changes slots,
 * and saveSelection writes them back as names and saves the character. buyItem raises an item's
 * points for a flat coin cost, and name lookups expect load to have run first.
 */
package com.elmemex.greenheat.ui.services.items;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.model.spells.SpellStatType;
import com.elmemex.greenheat.utils.GridUtils;
import com.elmemex.greenheat.utils.SetResolver;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for processing equipment data: weapons, armors, consumables.
 */
public class EquipSelectService implements UiSelectService<ItemData> {
    private final Array<ItemData> weapons = new Array<>();
    private final Array<ItemData> armors = new Array<>();
    private final Array<ItemData> consumables = new Array<>();
    /**
     * Equipped items by position: 0 weapon, 1 armor, 2 and 3 consumables; a null entry is an empty
     * slot.
     */
    private final Array<ItemData> slots = new Array<>();

    /**
     * Item data keyed by name across all three categories; get, getData and the slot setup all
     * read from it.
     */
    private Map<String, ItemData> itemStorage = new HashMap<>();
    /**
     * Grid entries keyed by name, holding the points and costs that buyItem reads and raises.
     */
    private Map<String, GridItem> gridItemStorage = new HashMap<>();

    /** Game instance. */
    private final Saquan game;

    /** Coin icon to use for purchasing. */
    private final Image coinIcon;

    /** Spell Stats to display */
    private Array<SpellStat> spellStats = new Array<>();

    public EquipSelectService(Saquan game){
        this.game = game;
        coinIcon = new Image(game.uiAssets.getSkin().getDrawable("coin"));

        spellStats.addAll(
                new SpellStat("increaseAttackDmg", SpellStatType.INT),
                new SpellStat("increaseMaxHP", SpellStatType.INT)
        );
    }

    @Override
    public void load(CharacterTemplate characterTemplate){
        slots.clear();
        // Array.set only accepts an index below size, so the four placeholders must exist before
        // loadItemsData sets positions.
        slots.addAll(null, null, null, null);

        loadItemsData(characterTemplate, characterTemplate.weaponGrid, weapons, 0);
        loadItemsData(characterTemplate, characterTemplate.armorGrid, armors, 1);
        loadItemsData(characterTemplate, characterTemplate.consumablesGrid, consumables, 2, 3);
    }

    /**
     * slotsPositions lists the slots positions, and the matching equipSlots indexes, that this
     * category fills; consumables pass two.
     */
    private void loadItemsData(CharacterTemplate characterTemplate, Grid grid, Array<ItemData> array, int... slotsPositions){
        array.clear();

        for (GridItem gridItem : grid.items){
            final ItemData data = game.assets.equipAssetsService.load(gridItem.name);

            array.add(data);
            itemStorage.put(data.name, data);
        }

        for (GridItem gridItem : grid.items){
            gridItemStorage.put(gridItem.name, gridItem);
        }

        // Setup currently equipped items
        for (int i : slotsPositions){
            // Runs after the maps are filled, so a saved name resolves to its loaded data; a name
            // with no loaded item leaves the slot null.
            slots.set(i, itemStorage.get(characterTemplate.equipSlots.get(i)));
        }
    }

    @Override
    public void saveSelection(CharacterTemplate characterTemplate){
        characterTemplate.equipSlots.clear();
        characterTemplate.consumablesSlots.clear();

        // Every position is written, with nulls as "empty_slot", so equipSlots keeps four entries
        // in slot order; for example, slots [sword, null, potion, null] become ["sword",
        // "empty_slot", "potion", "empty_slot"].
        for (ItemData slot : slots){
            if (slot != null){
                characterTemplate.equipSlots.add(slot.name);
            }
            else {
                characterTemplate.equipSlots.add("empty_slot");
            }
        }

        // Consumable slots mirror equip positions 2 and 3, so the example above gives ["potion",
        // "empty_slot"].
        characterTemplate.consumablesSlots.addAll(
                characterTemplate.equipSlots.get(2),
                characterTemplate.equipSlots.get(3)
        );

        final GridUtils gridUtils = GridUtils.getInstance();
        gridUtils.syncItemCount(characterTemplate);

        // Observers are notified, the current character file is saved, and the file name resolved
        // from the character's equipment is handed to the engine wrapper.
        UiObservable.getInstance().notifyWithData(this);
        CharHolder.getInstance().saveChar(CharHolder.getInstance().getCharacterTemplate().dataFile);

        EngineWorldWrapper.getInstance().setFileName(SetResolver.resolveAll(characterTemplate));
    }

    @Override
    public boolean buyItem(CharacterTemplate characterTemplate, String itemName){
        final GridItem gridItem = getGridItem(itemName);

        // itemName must be a loaded grid item name. A purchase needs the character level to reach
        // the item's required level and curPoints to be below maxPoints, and the price is the
        // fixed itemCost whatever the current points.
        if (characterTemplate.lvl >= gridItem.getRequiredLevel() && gridItem.curPoints < gridItem.maxPoints){
            boolean moneySpent = characterTemplate.spendMoney(gridItem.itemCost);
            // Points rise and the character is saved only when spendMoney reports the coins were
            // taken; its result is returned as is.
            if (moneySpent){
                gridItem.curPoints++;
                CharHolder.getInstance().saveChar(characterTemplate.dataFile);
            }

            return moneySpent;
        }

        return false;
    }

    @Override
    public Array<ItemData> getData(){
        // Builds a new array from the map values, so the order follows the HashMap rather than the
        // grids.
        final ItemData[] data = itemStorage.values().toArray(new ItemData[itemStorage.size()]);
        final Array<ItemData> dataArray = new Array<>(itemStorage.size());
        dataArray.addAll(data);
        return dataArray;
    }

    @Override
    public ItemData get(String name){
        // A leading "pl_" is dropped before the lookup, so "pl_sword" and "sword" find the same
        // entry.
        name = (name.startsWith("pl_")) ? name.substring(3) : name;
        return itemStorage.get(name);
    }

    @Override
    public GridItem getGridItem(String name){
        return gridItemStorage.get(name);
    }

    @Override
    public Array<ItemData> getSlots(){
        return slots;
    }

    @Override
    public boolean isEquipped(String name){
        if (name == null) {
            return false;
        }

        for (ItemData item : slots) {
            if (item != null && name.equals(item.name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Image getCoinIcon(){
        return coinIcon;
    }

    @Override
    public Array<SpellStat> getSpellStats(String name, int curPoints, boolean showAll){
        // Stats come from the item's first passive, so name must resolve to loaded data with at
        // least one passive.
        final ItemData itemData = get(name);
        final String passiveName = itemData.passives.get(0);

        return game.assets.getSpellStats(passiveName, curPoints, false, spellStats);
    }

    public Array<ItemData> getWeapons(){
        return weapons;
    }

    public Array<ItemData> getArmors(){
        return armors;
    }

    public Array<ItemData> getConsumables(){
        return consumables;
    }
}
