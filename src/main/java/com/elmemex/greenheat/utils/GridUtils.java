/*
 * Loads the per-class skill and equipment grids from internal JSON files and merges a character's
 * saved progress into fresh copies of them. A class name and a GridType pick a path from
 * gridMapping. Each lookup parses the file anew, so callers get an independent Grid. sync reloads
 * a saved character, replaces each of its five grids with the preset, carries over points for
 * items that still exist by name, rebuilds the consumable counts and saves the result.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.elmemex.greenheat.assets.AssetsResources;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.CyborgTemplate;
import com.elmemex.greenheat.character.templates.MutantTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;

import java.util.HashMap;
import java.util.Map;

public class GridUtils {

    /*
    classes: [cyborg, mutant, mystic]
     */

    private enum GridType {
        SPELL, PASSIVE, WEAPON, ARMOR, CONSUMABLES
    }

    /**
     * Each class maps to five paths whose positions must match the GridType ordinals: spell,
     * passive, weapon, armor, consumables.
     */
    private final Map<CharacterClass, Array<String>> gridMapping = new HashMap<>();

    private final LoggerExt log = LoggerExt.getLogger();
    private final Json json;
    private final static GridUtils syncInstance;

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        syncInstance = new GridUtils();
    }

    private GridUtils() {
        json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        initMapping();
    }

    public static GridUtils getInstance() {
        return syncInstance;
    }

    private void initMapping() {

        // The consumables path is the same in all three arrays, so every class reads the same
        // consumables grid.
        String[] cyborgGrid = new String[]{
                AssetsResources.CYBORG_ACTIVE_SPELL_GRID, AssetsResources.CYBORG_PASSIVE_SPELL_GRID, AssetsResources.CYBORG_WEAPON_GRID, AssetsResources.CYBORG_ARMOR_GRID, AssetsResources.CONSUMABLES_GRID
        };

        String[] mutantGrid = new String[]{
                AssetsResources.MUTANT_ACTIVE_SPELL_GRID,
                AssetsResources.MUTANT_PASSIVE_SPELL_GRID,
                AssetsResources.MUTANT_WEAPON_GRID,
                AssetsResources.MUTANT_ARMOR_GRID,
                AssetsResources.CONSUMABLES_GRID
        };


        String[] mysticGrid = new String[]{
                AssetsResources.MYSTIC_ACTIVE_SPELL_GRID,
                AssetsResources.MYSTIC_PASSIVE_SPELL_GRID,
                AssetsResources.MYSTIC_WEAPON_GRID,
                AssetsResources.MYSTIC_ARMOR_GRID,
                AssetsResources.CONSUMABLES_GRID
        };

        gridMapping.put(CharacterClass.CYBORG, new Array<>(cyborgGrid));
        gridMapping.put(CharacterClass.MUTANT, new Array<>(mutantGrid));
        gridMapping.put(CharacterClass.MYSTIC, new Array<>(mysticGrid));
    }

    public Grid getSpellGrid(String aClass) {
        return getGrid(aClass, GridType.SPELL);
    }

    public Grid getPassiveGrid(String aClass) {
        return getGrid(aClass, GridType.PASSIVE);
    }

    public Grid getWeaponGrid(String aClass) {
        return getGrid(aClass, GridType.WEAPON);
    }

    public Grid getArmorGrid(String aClass) {
        return getGrid(aClass, GridType.ARMOR);
    }

    public Grid getConsumablesGrid(String aClass) {
        return getGrid(aClass, GridType.CONSUMABLES);
    }

    private Grid getGrid(String aClass, GridType type) {
        CharacterClass charClass = CharacterClass.getCharacterClass(aClass);
        // Example: getWeaponGrid for a mutant uses ordinal 2, which selects MUTANT_WEAPON_GRID.
        String path = gridMapping.get(charClass).get(type.ordinal());
        // The file is parsed on every call; nothing is cached.
        return json.fromJson(Grid.class, Gdx.files.internal(path));
    }

    /**
     * id counts only items with points: for curPoints 0, 3, 2, id 0 returns the second item, id 1
     * the third, and id 2 or any negative id returns "empty_slot".
     */
    public String getActiveItemByID(Grid grid, int id) {
        int index = 0;
        for (GridItem gridItem : grid.items) {
            // не учитываем заблокированные ячейки
            if (gridItem.curPoints > 0) {
                if (id == index) {
                    return gridItem.name;
                } else {
                    index++;
                }
            }
        }
        return "empty_slot";
    }

    /**
     * Returns the first item with points, or "empty_slot" when none has any, including when the
     * grid is empty.
     */
    public String getFirstActiveItem(Grid grid) {

        for (GridItem gridItem : grid.items) {
            // не учитываем заблокированные ячейки
            if (gridItem.curPoints > 0) {
                return gridItem.name;
            }
        }
        return "empty_slot";
    }

    /**
     * Synchronize grids for specific character template with standard - preset ones
     *
     * @param ct character template whose saved data is reloaded and synchronized
     */
    public void sync(CharacterTemplate ct) {
        // The subclass is chosen from the class string so Json can rebuild the saved template with
        // its concrete type.
        Class clazz = null;

        switch (ct.characterClass) {
            case "mutant": {
                clazz = MutantTemplate.class;
                break;
            }
            case "mystic": {
                clazz = MysticTemplate.class;
                break;
            }
            case "cyborg": {
                clazz = CyborgTemplate.class;
                break;
            }
            default: {
                LoggerExt.getLogger().error("Error not defined char class!");
                break;
            }
        }

        EngineWorldWrapper ewm = EngineWorldWrapper.getInstance();
        // The passed template is used only for its class and dataFile; its in-memory state is
        // replaced by the saved file at saveDir + SLASH + dataFile.
        ct = (CharacterTemplate) json.fromJson(clazz, Gdx.files.local(ewm.getGame().saveDir + ewm.SLASH + ct.dataFile));

        sync(ct, GridType.SPELL);
        sync(ct, GridType.PASSIVE);
        sync(ct, GridType.WEAPON);
        sync(ct, GridType.ARMOR);
        sync(ct, GridType.CONSUMABLES);

        // Counts are rebuilt after the consumables grid is synchronized, so they reflect the
        // carried-over points.
        syncItemCount(ct);

        // The merged template becomes the current character and is written back under the same
        // data file.
        CharHolder.getInstance().setCharacterTemplate(ct);
        CharHolder.getInstance().saveChar(ct.dataFile);
    }

    private void sync(CharacterTemplate ct, GridType type) {
        // orig keeps the old grid so its points can still be read after the field is overwritten
        // below.
        Grid orig = null;
        switch (type) {
            case SPELL: {
                orig = ct.spellGrid;
                break;
            }
            case PASSIVE: {
                orig = ct.passiveGrid;
                break;
            }
            case WEAPON: {
                orig = ct.weaponGrid;
                break;
            }
            case ARMOR: {
                orig = ct.armorGrid;
                break;
            }
            case CONSUMABLES: {
                orig = ct.consumablesGrid;
                break;
            }
            default: {
                orig = new Grid();
            }
        }

        // A fresh preset from the class's file replaces the saved grid, so the item set and order
        // follow the preset.
        Grid unsynchronized = this.getGrid(ct.characterClass, type);

        switch (type) {
            case SPELL: {
                ct.spellGrid = unsynchronized;
                break;
            }
            case PASSIVE: {
                ct.passiveGrid = unsynchronized;
                break;
            }
            case WEAPON: {
                ct.weaponGrid = unsynchronized;
                break;
            }
            case ARMOR: {
                ct.armorGrid = unsynchronized;
                break;
            }
            case CONSUMABLES: {
                ct.consumablesGrid = unsynchronized;
                break;
            }
        }

        // Names index the new items; if the preset repeats a name, only the last item with that
        // name receives the saved points.
        Map<String, GridItem> items = new HashMap<>();
        for (GridItem gi : unsynchronized.items) {
            items.put(gi.name, gi);
        }


        // Points move by name: an old item missing from the preset is dropped, and a preset item
        // missing from the old grid keeps its preset points; e.g. old {a:3, b:1} and preset {a:0,
        // c:0} give {a:3, c:0}.
        for (GridItem oldItem : orig.items) {
            if (items.containsKey(oldItem.name)) {
                items.get(oldItem.name).curPoints = oldItem.curPoints;
            }
        }
    }

    //store string map (item_name, points)
    public void syncItemCount(CharacterTemplate ct) {
        // Cleared first so names no longer in the consumables grid do not linger.
        ct.itemsCount.clear();

        for (GridItem gi : ct.consumablesGrid.items) {
            ct.itemsCount.put(gi.name, gi.curPoints);
        }
    }

    /**
     * Reverse of syncItemCount: consumable points are set from itemsCount, and items without an
     * entry keep their current points.
     */
    public void syncItemGrid(CharacterTemplate ct) {

        for (GridItem gi : ct.consumablesGrid.items) {
            if (ct.itemsCount.containsKey(gi.name)) {
                gi.curPoints = ct.itemsCount.get(gi.name);
            }
        }
    }

}
