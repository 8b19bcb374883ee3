/*
 * Keeps every saved character in one JSON file in local storage and mirrors it in memory. A single
 * instance is built when the class loads: it reads the file, or creates an empty holder and writes
 * it out. load, find, store and remove work on the in-memory list, and store and remove rewrite
 * the whole file afterwards. createCharactersPresets separately builds default spell grids from
 * the bundled spell lists and writes one grid file per class and spell kind.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.elmemex.greenheat.assets.AssetsResources;
import com.elmemex.greenheat.character.AllCharactersHolder;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.SpellsHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;

public class CharacterLoader {
    private final FileHandle file;

    private final AllCharactersHolder holder;

    private final Json json = new Json();

    private CharacterLoader() {
        json.setOutputType(JsonWriter.OutputType.json);
        file = Gdx.files.local(AssetsResources.getAllCharactersData());
        if (file.exists()) {
            holder = json.fromJson(AllCharactersHolder.class, file);
        } else {
            holder = new AllCharactersHolder();
            writeFile();
        }
    }

    /**
     * Created during class initialization, which reads Gdx.files, so the class must not be loaded
     * before the libGDX application has set it up.
     */
    private static final CharacterLoader charLoader = new CharacterLoader();

    public static CharacterLoader getInstance() {
        return charLoader;
    }

    /**
     * Returns the holder's own list, so direct changes to it reach disk only when store or remove
     * next calls writeFile.
     */
    public Array<CharacterTemplate> load() {
        return holder.characters;
    }

    /**
     * Matches case-insensitively and keeps scanning, so when two names differ only by case the
     * last one wins. Returns null when nothing matches.
     */
    public CharacterTemplate find(String name) {
        CharacterTemplate result = null;
        for (CharacterTemplate chr : holder.characters) {
            if (name.toLowerCase().equals(chr.name.toLowerCase())) {
                result = chr;
            }
        }
        return result;
    }

    /**
     * Matches by exact case, removes only the first match, and writes only then. It always resets
     * the current character in CharHolder to a new blank template, even when no name matched.
     */
    public void remove(String name) {
        for (int i = 0; i < holder.characters.size; i++) {
            if (name.equals(holder.characters.get(i).name)) {
                holder.characters.removeIndex(i);
                writeFile();
                break;
            }
        }
        CharHolder.getInstance().setCharacterTemplate(new CharacterTemplate());
    }

    public void store(CharacterTemplate chr) {
        holder.characters.add(chr);
        writeFile();
    }

    /**
     * Overwrites the file with the whole holder, since writeString is called with append set to
     * false.
     */
    private void writeFile() {
        String charactersString = json.prettyPrint(holder);
        file.writeString(charactersString, false);
    }

    public void createCharactersPresets() {
        FileHandle activeSpellsFile = Gdx.files.internal(AssetsResources.ACTIVE_SPELLS_DATA);
        FileHandle passiveSpellsFile = Gdx.files.internal(AssetsResources.PASSIVE_SPELLS_DATA);

        SpellsHolder activeSpells = json.fromJson(SpellsHolder.class, activeSpellsFile);
        SpellsHolder passiveSpells = json.fromJson(SpellsHolder.class, passiveSpellsFile);

        // actives
        createPresetsFor(activeSpells.cyborg, AssetsResources.CYBORG_ACTIVE_SPELL_GRID);
        createPresetsFor(activeSpells.mutant, AssetsResources.MUTANT_ACTIVE_SPELL_GRID);
        createPresetsFor(activeSpells.mystic, AssetsResources.MYSTIC_ACTIVE_SPELL_GRID);
        // passives
        createPresetsFor(passiveSpells.cyborg, AssetsResources.CYBORG_PASSIVE_SPELL_GRID);
        createPresetsFor(passiveSpells.mutant, AssetsResources.MUTANT_PASSIVE_SPELL_GRID);
        createPresetsFor(passiveSpells.mystic, AssetsResources.MYSTIC_PASSIVE_SPELL_GRID);
    }

    /**
     * Each spell gets a grid entry at 0 of 5 points, with a point cost list of 0 to 4 and a
     * required level list of 1 to 5. The result replaces fileName in local storage.
     */
    private void createPresetsFor(Array<String> items, String fileName) {
        Grid grid = new Grid();
        grid.items = new Array<GridItem>();
        for (String item : items) {
            GridItem gridItem = new GridItem();
            gridItem.name = item;
            gridItem.curPoints = 0;
            gridItem.maxPoints = 5;
            gridItem.pointCost = new Array<Integer>(new Integer[]{0, 1, 2, 3, 4});
            gridItem.requiredLevel = new Array<Integer>() {{
                add(1);
                add(2);
                add(3);
                add(4);
                add(5);
            }};
            grid.items.add(gridItem);
        }
        String gridJson = json.prettyPrint(grid);
        FileHandle gridFile = Gdx.files.local(fileName);
        gridFile.writeString(gridJson, false);
    }
}
