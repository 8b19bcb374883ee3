/*
 * Backs the spell selection screen. load builds light spell data for each entry of the character's
 * spell grid at its current points and resolves spellSlots names into the slots array by position.
 * saveSelection writes every slot back and saves the character. buyItem charges per point and
 * swaps the rebuilt data into storage, the spell list and the slots, so all three share one
 * instance per name. Name lookups expect load to have run.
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
 * Manages all spell-related data and actions during spell selection menu open.
 */
public class SpellSelectService implements UiSelectService<SpellData> {
    /** Spells to choose from */
    private final Array<SpellData> spells = new Array<>();

    /** Spells that are available to player */
    private final Array<SpellData> slots = new Array<>();

    /** Stores unique instances of available player spells */
    private final Map<String, SpellData> spellStorage = new HashMap<>();

    /** Stores unique instances of spell items */
    private final Map<String, GridItem> gridItemStorage = new HashMap<>();

    /** Game instance. */
    private final Saquan game;

    /** Coin icon to use for purchasing. */
    private final Image coinIcon;

    /** Spell Stats to display */
    private final Array<SpellStat> spellStats = new Array<>();

    public SpellSelectService(Saquan game){
        this.game = game;
        coinIcon = new Image(game.uiAssets.getSkin().getDrawable("coin"));

        // Stat names the screen can show for spells, each with its display type; for example, cd
        // and duration show as time, and the multiplier and modifier stats as relative percents.
        spellStats.addAll(
            new SpellStat("cd", SpellStatType.TIME),
            new SpellStat("duration", SpellStatType.TIME),
            new SpellStat("dmg", SpellStatType.INT),
            new SpellStat("heal", SpellStatType.INT),
            new SpellStat("block", SpellStatType.INT),
            new SpellStat("dmgToDamagedEnemies", SpellStatType.INT),
            new SpellStat("damagePerSecond", SpellStatType.INT),
            new SpellStat("spellDamageMultiplier", SpellStatType.RELATIVE_PERCENT),
            new SpellStat("amplifyMagicDamage", SpellStatType.RELATIVE_PERCENT),
            new SpellStat("velocityModifier", SpellStatType.RELATIVE_PERCENT),
            new SpellStat("hpCost", SpellStatType.INT)
        );
    }

    @Override
    public void load(CharacterTemplate characterTemplate){
        final Grid spellGrid = characterTemplate.spellGrid;
        final Array<String> spellSlots = characterTemplate.spellSlots;

        spells.clear();

        for (GridItem spell : spellGrid.items){
            // Each spell's data is keyed by its plain grid name, and the same instance goes into
            // spells so a later buyItem can find and replace it.
            final SpellData spellData = loadSpellData(spell);

            spellStorage.put(spellData.name, spellData);
            spells.add(spellData);
        }

        for (GridItem gridItem : spellGrid.items){
            gridItemStorage.put(gridItem.name, gridItem);
        }

        slots.clear();
        for (String spellName : spellSlots){
            // Slots follow spellSlots position by position; a name not in spellStorage becomes
            // null.
            slots.add(spellStorage.get(spellName));
        }
    }

    @Override
    public void saveSelection(CharacterTemplate characterTemplate){
        final Array<String> spellSlots = characterTemplate.spellSlots;

        spellSlots.clear();

        // Every slot is written, with empty ones as "empty_slot", so positions survive a save; for
        // example, [fireball, null] saves as ["fireball", "empty_slot"].
        for (SpellData spell : slots){
            if (spell != null){
                spellSlots.add(spell.name);
            }
            else {
                spellSlots.add("empty_slot");
            }
        }

        // Observers are notified with this service, then the current character file is saved.
        UiObservable.getInstance().notifyWithData(this);
        CharHolder.getInstance().saveChar(CharHolder.getInstance().getCharacterTemplate().dataFile);
    }

    @Override
    public boolean buyItem(CharacterTemplate characterTemplate, String itemName){
        final GridItem gridItem = getGridItem(itemName);

        // itemName must be a loaded grid item name. The character level must reach the required
        // level and curPoints must be below maxPoints. The price is the pointCost entry at the
        // current points; for example, pointCost [2, 4, 6] charges 4 for the second point.
        if (characterTemplate.lvl >= gridItem.getRequiredLevel() && gridItem.curPoints < gridItem.maxPoints){
            final int pointsCost = gridItem.pointCost.get(gridItem.curPoints);
            final boolean moneySpent = characterTemplate.spendMoney(pointsCost);

            if (moneySpent){
                gridItem.curPoints++;

                // Rebuilds the data at the new point count and puts it wherever the old instance
                // stood, so spells and slots keep holding the instances in spellStorage.
                final SpellData data = loadSpellData(gridItem);
                final SpellData old = spellStorage.put(itemName, data);
                spells.set(spells.indexOf(old, true), data);
                if (slots.contains(old, true)) {
                    slots.set(slots.indexOf(old, true), data);
                }

                // The character is saved only after the points were spent; the spend result is
                // returned either way.
                CharHolder.getInstance().saveChar(characterTemplate.dataFile);
            }

            return moneySpent;
        }

        return false;
    }


    @Override
    public Array<SpellData> getData(){
        // Live array in grid order, so callers see the instances that buyItem swaps in.
        return spells;
    }

    @Override
    public SpellData get(String name){
        // Drops a leading "pl_", so "pl_fireball" and "fireball" resolve to the same data.
        name = (name.startsWith("pl_")) ? name.substring(3) : name;
        return spellStorage.get(name);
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

        // Only curPoints from 1 to maxPoints produce stats; with maxPoints 3, the values 0 and 4
        // return a new empty array. name must be a loaded grid item.
        if (curPoints <= 0 || curPoints > gridItem.maxPoints) {
            return new Array<>();
        }

        // The stat list set in the constructor is passed along with the "pl_"-prefixed asset name.
        return game.assets.getSpellStats("pl_" + name, curPoints, showAll, this.spellStats);
    }

    /**
     * Create and initialize Spell for placing to the Grid.
     */
    private SpellData loadSpellData(GridItem gridItem){
        // The asset is looked up under a "pl_"-prefixed name at the current points, then the name
        // is reset to the plain grid name used as the key in spellStorage and in saved slots.
        final SpellData data = game.assets.createLightSpellData("pl_" + gridItem.name, gridItem.curPoints);
        data.name = gridItem.name;
        return data;
    }
}
