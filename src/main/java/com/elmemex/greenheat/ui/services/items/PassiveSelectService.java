/*
 * Backs the passive-skill selection screen. load builds light spell data for each entry of the
 * character's passive grid at its current points, keys it by name, and resolves the character's
 * passiveSlots names into the slots array. saveSelection writes slots back and saves the
 * character. buyItem spends skill points according to the passive's current points and rebuilds
 * its data at the new level. Name lookups expect load to have run.
 */
package com.elmemex.greenheat.ui.services.items;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.model.spells.SpellStatType;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for processing passive data.
 */
public class PassiveSelectService implements UiSelectService<SpellData> {
    /** Passives to choose from */
    private final Array<SpellData> passives = new Array<>();

    /** Passives that are available to player */
    private final Array<SpellData> slots = new Array<>();

    /** Stores unique instances of available passives */
    private final Map<String, SpellData> storage = new HashMap<>();

    /** Stores unique instances of passive items */
    private final Map<String, GridItem> gridItemStorage = new HashMap<>();

    /** Game instance. */
    private final Saquan game;

    /** Coin icon to use for purchasing. */
    private final Image coinIcon;

    /** Spell Stats to display */
    private final Array<SpellStat> spellStats = new Array<>();

    public PassiveSelectService(Saquan game){
        this.game = game;
        coinIcon = new Image(game.uiAssets.getSkin().getDrawable("skill-point"));

        // Stat names and display types offered for passives; "chance" is shown as a percent.
        spellStats.addAll(
            new SpellStat("cd", SpellStatType.TIME),
            new SpellStat("duration", SpellStatType.TIME),
            new SpellStat("dmg", SpellStatType.INT),
            new SpellStat("heal", SpellStatType.INT),
            new SpellStat("block", SpellStatType.INT),
            new SpellStat("chance", SpellStatType.PERCENT)
        );
    }

    @Override
    public void load(CharacterTemplate characterTemplate){
        final Grid passivesGrid = characterTemplate.passiveGrid;
        final Array<String> passiveSlots = characterTemplate.passiveSlots;

        passives.clear();

        for (GridItem passive : passivesGrid.items){
            final SpellData spellData = loadSpellData(passive);

            storage.put(spellData.name, spellData);

            passives.add(spellData);
        }

        for (GridItem gridItem : passivesGrid.items){
            gridItemStorage.put(gridItem.name, gridItem);
        }

        slots.clear();
        for (String passiveName : passiveSlots){
            // A saved name with no loaded passive adds null, so slots keeps the saved count and
            // order.
            slots.add(storage.get(passiveName));
        }
    }

    @Override
    public void saveSelection(CharacterTemplate characterTemplate){
        final Array<String> passiveSlots = characterTemplate.passiveSlots;

        passiveSlots.clear();
        // Empty and repeated slots are dropped, so passiveSlots can shrink; for example, slots
        // [heal, null, heal] save as ["heal"].
        for (SpellData spell : slots){
            if (spell != null && !passiveSlots.contains(spell.name, false)){
                passiveSlots.add(spell.name);
            }
        }

        // Observers receive this service before the current character file is saved.
        UiObservable.getInstance().notifyWithData(this);
        CharHolder.getInstance().saveChar(CharHolder.getInstance().getCharacterTemplate().dataFile);
    }

    @Override
    public boolean buyItem(CharacterTemplate characterTemplate, String itemName){
        final GridItem gridItem = getGridItem(itemName);

        // itemName must be a loaded grid item name. Level and maxPoints gate the purchase, and the
        // price depends on the points already held: with curPoints 1 it is pointCost entry 1, so
        // pointCost needs an entry for each purchasable point.
        if (characterTemplate.lvl >= gridItem.getRequiredLevel() && gridItem.curPoints < gridItem.maxPoints){
            final int pointsCost = gridItem.pointCost.get(gridItem.curPoints);
            final boolean moneySpent = characterTemplate.spendMoney(pointsCost);

            if (moneySpent){
                gridItem.curPoints++;

                // The passive is rebuilt at the raised points and replaces the entry in storage,
                // so get returns data for the new level.
                final SpellData data = loadSpellData(gridItem);
                storage.put(itemName, data);

                CharHolder.getInstance().saveChar(characterTemplate.dataFile);
            }

            return moneySpent;
        }

        return false;
    }

    @Override
    public Array<SpellData> getData(){
        // Returns the live array in grid order, refilled on each load.
        return passives;
    }

    @Override
    public SpellData get(String name){
        // Drops a leading "pl_" so asset-style names and grid names find the same entry.
        name = (name.startsWith("pl_")) ? name.substring(3) : name;
        return storage.get(name);
    }

    @Override
    public GridItem getGridItem(String name){
        return gridItemStorage.get(name);
    }

    @Override
    public Array<SpellData> getSlots(){
        return slots;
    }

    @Override
    public boolean isEquipped(String name){
        if (name == null) {
            return false;
        }

        for (SpellData spell : slots) {
            if (spell != null && name.equals(spell.name)) {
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
        final GridItem gridItem = getGridItem(name);

        // curPoints must lie in 1..maxPoints; for example, with maxPoints 3, the values 0 and 4
        // give an empty array.
        if (curPoints <= 0 || curPoints > gridItem.maxPoints) {
            return new Array<>();
        }

        // Stats are read for the "pl_"-prefixed asset at curPoints, passing the stat list set in
        // the constructor.
        final Array<SpellStat> spellStats = game.assets.getSpellStats("pl_" + name, curPoints, showAll, this.spellStats);
        for (SpellStat spellStat : spellStats) {
            // A chance stat whose value equals 100 is removed from the returned array.
            if ("chance".equals(spellStat.name)) {
                if (Float.valueOf(100f).equals(spellStat.value)){
                    spellStats.removeValue(spellStat, true);
                }
            }
        }

        return spellStats;
    }

    /**
     * Create and initialize Spell for placing to the Grid.
     */
    private SpellData loadSpellData(GridItem gridItem){
        // Built from the "pl_"-prefixed asset at the grid item's current points, then renamed to
        // the plain grid name, which is the key that storage and slots use.
        final SpellData data = game.assets.createLightSpellData("pl_" + gridItem.name, gridItem.curPoints);
        data.name = gridItem.name;
        return data;
    }
}
