/*
 * Holds asset locations as static values: internal file handles for the core data JSON files,
 * texture paths for grounds and icons, preset JSON paths for spell, weapon and armour grids per
 * class, and save-file paths. The handles are made through Gdx.files when the class is first
 * initialised, so nothing may touch this class before libGDX has set Gdx.files. Only the
 * all-characters save path can change, through its getter and setter.
 */
package com.elmemex.greenheat.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public abstract class AssetsResources {
    /**
     * Built in the static initializer; if Gdx.files is not yet set, the class fails to load.
     */
    public static final FileHandle backgroundsJson = Gdx.files.internal("backgrounds.json");
    public static final FileHandle playerJson = Gdx.files.internal("player.json");
    public static final FileHandle enemiesJson = Gdx.files.internal("enemies.json");
    public static final FileHandle inobsJson = Gdx.files.internal("inobs.json");
    public static final FileHandle magicJson = Gdx.files.internal("magic.json");
    /**
     * Groups four of the five handles in the order player, enemies, magic, inobs; backgroundsJson
     * is not included.
     */
    public static final Array<FileHandle> dataJsons = new Array<FileHandle>(new FileHandle[]{playerJson, enemiesJson, magicJson, inobsJson});
    public static final String GROUND = "backgrounds/ground.png";
    public static final String FOREST_GROUND = "backgrounds/grounds/forest.png";
    public static final String ASTRAL_GROUND = "backgrounds/grounds/astral.png";
    public static final String CITY_GROUND = "backgrounds/grounds/city.png";
    public static final String SEWER_GROUND = "backgrounds/grounds/sewer.png";
    public static final String MILITARY_GROUND = "backgrounds/grounds/military.png";
    /**
     * A directory prefix and a file suffix rather than full paths to single files.
     */
    public static final String CLASS_LOGO_PATH = "ui/character-logos/";
    public static final String CLASS_LOGO_EXT = "-logo.png";

    public static final String PASSIVE_SPELLS_DATA = "presets/passive-spells.json";
    public static final String ACTIVE_SPELLS_DATA = "presets/active-spells.json";
    public static final String MYSTIC_PASSIVE_SPELL_GRID = "presets/mystic_passive_spell_grid.json";
    public static final String MYSTIC_ACTIVE_SPELL_GRID = "presets/mystic_active_spell_grid.json";
    public static final String MUTANT_PASSIVE_SPELL_GRID = "presets/mutant_passive_spell_grid.json";
    public static final String MUTANT_ACTIVE_SPELL_GRID = "presets/mutant_active_spell_grid.json";
    public static final String CYBORG_PASSIVE_SPELL_GRID = "presets/cyborg_passive_spell_grid.json";
    public static final String CYBORG_ACTIVE_SPELL_GRID = "presets/cyborg_active_spell_grid.json";

    public static final String MYSTIC_WEAPON_GRID = "presets/mystic_weapon_grid.json";
    public static final String MYSTIC_ARMOR_GRID = "presets/mystic_armor_grid.json";

    public static final String MUTANT_WEAPON_GRID = "presets/mutant_weapon_grid.json";
    public static final String MUTANT_ARMOR_GRID = "presets/mutant_armor_grid.json";

    public static final String CYBORG_WEAPON_GRID = "presets/cyborg_weapon_grid.json";
    public static final String CYBORG_ARMOR_GRID = "presets/cyborg_armor_grid.json";
    public static final String CONSUMABLES_GRID = "presets/consumables.json";

    public static final String COIN_ICON = "ui/icons/coin.png";
        /**
         * The only non-final field; a change through the setter is seen by every later caller of
         * the getter, with no synchronisation.
         */
        private static String ALL_CHARACTERS_DATA = "saves/all-characters.json";
        public static final String POLICY_DATA = "saves/policy-accepted.txt";

    public static String getAllCharactersData() {
            return ALL_CHARACTERS_DATA;
        }

        public static void setAllCharactersData(String allCharactersData) {
            ALL_CHARACTERS_DATA = allCharactersData;
        }

        /**
         * A private constructor on an abstract class means no instance can be created; all members
         * are static.
         */
        private AssetsResources() {
    }
}
