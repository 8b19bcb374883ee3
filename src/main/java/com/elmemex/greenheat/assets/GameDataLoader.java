/*
 * Reads entity, enemy, spell and inob game data from JSON into static caches of GameDataInstance
 * and spell cooldowns, so every loader instance shares one set of results. Each JSON source is
 * parsed once and kept, and each loading method skips names already cached, so repeated calls only
 * fill in what is missing. loadAllEnemies runs loadAllSpells first, because enemy spell entries
 * take their cooldown objects from spellsData. It ends with loadINOBS, which reads the same map.
 * loadDevData runs load for the given names and then the enemy chain, and get reads only what load
 * stored.
 */
package com.elmemex.greenheat.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.spriter.SaquanDrawer;
import com.elmemex.greenheat.spriter.SaquanLoader;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.GameDataConstants;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Pair;
import com.elmemex.greenheat.world.GameDataInstance;

import java.util.HashMap;
import java.util.Map;

public class GameDataLoader {
    /**
     * Filled only by load and read by get, keyed by entity name.
     */
    public static Map<String, GameDataInstance> data = new HashMap<>();
    /**
     * Filled by loadAllEnemies, keyed by names from NAMES_ENEMIES.
     */
    public static Map<String, GameDataInstance> enemiesData = new HashMap<>();
    /**
     * Filled by loadINOBS, keyed by names from NAMES_INOBS.
     */
    public static Map<String, GameDataInstance> inobsData = new HashMap<>();
    /**
     * Parsed JSON roots, null until the matching loader first runs and then reused on every later
     * call.
     */
    static JsonValue jsonSpells = null;
    static JsonValue jsonEnemies = null;
    static JsonValue jsonInobs = null;
    public static final LoggerExt log = LoggerExt.getLogger();
    public static SaquanDrawer saquanDrawer;
    public static SaquanLoader saquanLoader;

    /**
     * Cooldown per spell name, built by loadAllSpells; enemy and inob category maps hold
     * references to these same objects.
     */
    public static Map<String, SpellsComponent.Cooldown> spellsData = new HashMap<>();
    /**
     * Decides which of the five maps on GameDataInstance (ofr, ofm, clo, def or deb) a spell is
     * put in.
     */
    public static enum spellCategory {
        OFR, OFM, CLO, DEF, DEB
    }
    /**
     * Fixed at class load by the static block below; a spell listed in enemy or inob JSON must be
     * a key here, since the category switch works on this lookup.
     */
    public static Map<String, spellCategory> spellType = new HashMap<>();


    /**
     * All state is static, so the constructor sets nothing and instances are interchangeable.
     */
    public GameDataLoader() {

    }

    static {
        spellType.put("fireball", spellCategory.OFR);
        spellType.put("radiobolt", spellCategory.OFR);
        spellType.put("ring_of_fire", spellCategory.OFR);

        spellType.put("dragon_strike", spellCategory.OFM);
        spellType.put("viper_strike", spellCategory.OFM);

        spellType.put("blink", spellCategory.CLO);
        spellType.put("astral", spellCategory.CLO);
        spellType.put("intercept", spellCategory.CLO);

        spellType.put("slow", spellCategory.DEB);

        spellType.put("last_stand", spellCategory.DEF);
        spellType.put("heal", spellCategory.DEF);
        spellType.put("shield", spellCategory.DEF);
        spellType.put("cheat_death", spellCategory.DEF);
        spellType.put("escaping", spellCategory.DEF);
    }

    /**
     * Adds a Cooldown for each name in NAMES_SPELLS that has an entry in the magic JSON and is not
     * cached yet; names without a JSON entry stay out of spellsData.
     */
    public void loadAllSpells() {
        if (jsonSpells == null)
            jsonSpells = new JsonReader().parse(AssetsResources.magicJson);

        for (String spell : GameDataConstants.NAMES_SPELLS) {
            JsonValue spellJson = jsonSpells.get(spell);
            if (spellsData.containsKey(spell))
                continue;
            log.debug("spelldata still dont contain = {}", spell);
            if (spellJson != null) {
                JsonValue gameDataJson = spellJson.get("gameData");
                LoggerExt.getLogger().debug("add to spells " + spell);
                // Only the first element of the cd array is used, e.g. "cd": [1500, 3000] gives
                // 1500; a missing cd gives 0.
                long cdLong = (gameDataJson.has("cd")) ? gameDataJson.get("cd").asLongArray()[0] : 0L;
                SpellsComponent.Cooldown cooldown = new SpellsComponent.Cooldown(cdLong, 0, 1);
                spellsData.put(spell, cooldown);
            }
        }
    }

    public void loadAllEnemies() {
        if (jsonEnemies == null) {
            jsonEnemies = new JsonReader().parse(AssetsResources.enemiesJson);
        }
        // Spells must be cached before the spell lists below are sorted, since their values come
        // from spellsData.
        loadAllSpells();
        Saquan game = EngineWorldWrapper.getInstance().getGame();
        Assets a = game == null ? null : game.assets;
        for (String modelName : GameDataConstants.NAMES_ENEMIES) {
            if (enemiesData.containsKey(modelName))
                continue;
            log.debug("enemies still dont contain={}", modelName);
            JsonValue enemyJson = jsonEnemies.get(modelName);
            if (enemyJson != null) {
                JsonValue gameDataJson = enemyJson.get("gameData");
                GameDataInstance gameData = new GameDataInstance();
                // Missing numeric fields fall back to -1, offsets to 0 and strings to null, the
                // same defaults load and loadINOBS use for the fields they share.
                gameData.dmg = (gameDataJson.get("dmg") != null) ? gameDataJson.getInt("dmg") : -1;
                gameData.projectileSpeed = (gameDataJson.get("projectileSpeed") != null) ? gameDataJson.getInt("projectileSpeed") : -1;
                gameData.rangeAnimation = (gameDataJson.get("rangeAnim") != null) ? gameDataJson.getString("rangeAnim") : null;
                // Range mobs whose attack animation is not yet cached are queued on the assets
                // instead of being created here as load() does. With no game set there are no
                // assets to queue on, so such a mob is left for a later call.
                if (EnemyBuilder.rangeMob(modelName) && !EnemyBuilder.rangeAttackAnimations.containsKey(modelName)) {
                    if (a == null)
                        continue;
                    // The model and animation names are queued on the assets'
                    // rangeAnimationForLoad list, and the entry is still cached below, so later
                    // calls do not queue it again.
                    a.rangeAnimationForLoad.add(new Pair<>(modelName, gameData.rangeAnimation));
                }
                gameData.hp = (gameDataJson.get("hp") != null) ? gameDataJson.getInt("hp") : -1;
                gameData.attackcd = (gameDataJson.get("attackcd") != null) ? gameDataJson.getInt("attackcd") : -1;
                gameData.delayShot = (gameDataJson.get("delayShot") != null) ? gameDataJson.getFloat("delayShot") : -1;
                gameData.offsetX = (gameDataJson.get("offsetX") != null) ? gameDataJson.getInt("offsetX") : 0;
                gameData.offsetY = (gameDataJson.get("offsetY") != null) ? gameDataJson.getInt("offsetY") : 0;
                gameData.width = (gameDataJson.get("width") != null) ? gameDataJson.getInt("width") : -1;
                gameData.height = (gameDataJson.get("height") != null) ? gameDataJson.getInt("height") : -1;
                gameData.moveSpeed = (gameDataJson.get("moveSpeed") != null) ? gameDataJson.getInt("moveSpeed") : -1;
                gameData.hitSound = (gameDataJson.get("hitSound") != null) ? gameDataJson.getString("hitSound") : null;
                // Null when the JSON has no spellDataOverride block.
                gameData.spellDataOverride = loadSpellDataOverrides(gameDataJson.get("spellDataOverride"));
                if (gameDataJson.get("spells") != null) {
                    gameData.spells = gameDataJson.get("spells").asStringArray();
                    String spellsArr[] = gameDataJson.get("spells").asStringArray();
                    for (int i = 0; i < spellsArr.length; i++) {
                        // Each name must be a key of spellType and, upper-cased, name a State
                        // constant: "ring_of_fire" is looked up as RING_OF_FIRE and put in ofr
                        // with its cached Cooldown.
                        switch (spellType.get(spellsArr[i])) {
                            case OFR:
                                gameData.ofr.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                                break;
                            case OFM:
                                gameData.ofm.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                                break;
                            case DEF:
                                gameData.def.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                                break;
                            case DEB:
                                gameData.deb.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                                break;
                            case CLO:
                                gameData.clo.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                                break;
                        }
                    }

                }
                log.error("enemiesData putted ={}", modelName);
                // Caching here marks the enemy as done, so later calls skip it.
                enemiesData.put(modelName, gameData);
            }
        }
        // Inobs are loaded last so they find spellsData already filled.
        loadINOBS();
    }

    /**
     * Builds entries for the given names from the data JSON files; with no names nothing is looked
     * up, but the files are still parsed on the first call.
     */
    public void load(String... names) {
        // The parsed files are kept in the static Assets.assetsParsedJSONs and parsed only while
        // it is null.
        if (Assets.assetsParsedJSONs == null) {
            final JsonReader reader = new JsonReader();
            Assets.assetsParsedJSONs = new Array<>();
            for (final FileHandle file : AssetsResources.dataJsons) {
                log.debug("GameData#load parsing file: {} ...", file);
                Assets.assetsParsedJSONs.add(reader.parse(file));
            }
        }
        for (final String name : names) {
            log.debug("GameData#load looking name : {}", name);
            // A name found in no file is not cached, so it is searched again on the next call and
            // get returns null for it.
            if (data.containsKey(name))
                continue;
            log.error("still not loaded={}", name);
            // only the first parsed file that contains the name is used
            for (final JsonValue json : Assets.assetsParsedJSONs) {
                JsonValue value = json.get(name);
                if (value == null)
                    continue;

                final JsonValue entity = value.get("gameData");
                final GameDataInstance gameData = new GameDataInstance();

                gameData.dmg = (entity.get("dmg") != null) ? entity.getInt("dmg") : -1;
                gameData.hp = (entity.get("hp") != null) ? entity.getInt("hp") : -1;
                gameData.attackcd = (entity.get("attackcd") != null) ? entity.getInt("attackcd") : -1;
                gameData.rangeAnimation = (entity.get("rangeAnim") != null) ? entity.getString("rangeAnim") : null;
                // Unlike loadAllEnemies, this creates the attack animation at once through the
                // game's assets, so a game must be set when a range mob is first loaded here; the
                // result goes into rangeAttackAnimations, which loadAllEnemies also checks.
                if (EnemyBuilder.rangeMob(name) && !EnemyBuilder.rangeAttackAnimations.containsKey(name)) {
                    log.debug("modelName {}  ra={}", name, gameData.rangeAnimation);
                    AnimationComponent ac = EngineWorldWrapper.getInstance().getGame().assets.createAnimationComponent(gameData.rangeAnimation);
                    EnemyBuilder.rangeAttackAnimations.put(name, ac);
                    log.error("name={}, anim={}", name, ac);
                }
                gameData.delayShot = (entity.get("delayShot") != null) ? entity.getFloat("delayShot") : -1;
                gameData.offsetX = (entity.get("offsetX") != null) ? entity.getInt("offsetX") : 0;
                gameData.offsetY = (entity.get("offsetY") != null) ? entity.getInt("offsetY") : 0;
                gameData.width = (entity.get("width") != null) ? entity.getInt("width") : -1;
                gameData.height = (entity.get("height") != null) ? entity.getInt("height") : -1;
                gameData.moveSpeed = (entity.get("moveSpeed") != null) ? entity.getInt("moveSpeed") : -1;

                data.put(name, gameData);
                break;
            }
        }
    }

    /**
     * Builds an entry for each name in NAMES_INOBS found in the inob JSON; it loads no spells
     * itself, so loadAllSpells must have run first or the category maps get null cooldowns.
     */
    public void loadINOBS() {
        if (jsonInobs == null) {
            jsonInobs = new JsonReader().parse(AssetsResources.inobsJson);
        }
        JsonValue entity;
        for (String inobName : GameDataConstants.NAMES_INOBS) {
            if (inobsData.containsKey(inobName))
                continue;
            JsonValue el = jsonInobs.get(inobName);
            if (el == null)
                continue;

            entity = el.get("gameData");
            GameDataInstance gameData = new GameDataInstance();

            gameData.dmg = (entity.get("dmg") != null) ? entity.getInt("dmg") : -1;
            gameData.hp = (entity.get("hp") != null) ? entity.getInt("hp") : -1;
            gameData.attackcd = (entity.get("attackcd") != null) ? entity.getInt("attackcd") : -1;
            gameData.width = (entity.get("width") != null) ? entity.getInt("width") : -1;
            gameData.height = (entity.get("height") != null) ? entity.getInt("height") : -1;
            // The inob's velocityModifier is stored in moveSpeed.
            gameData.moveSpeed = (entity.get("velocityModifier") != null) ? entity.getInt("velocityModifier") : -1;

            JsonValue spells = entity.get("spells");
            if (spells != null) {
                gameData.spells = spells.asStringArray();
                String spellsArr[] = gameData.spells;
                for (int i = 0; i < spellsArr.length; i++) {
                    switch (spellType.get(spellsArr[i])) {
                        case OFR:
                            gameData.ofr.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                            break;
                        case OFM:
                            gameData.ofm.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                            break;
                        case DEF:
                            gameData.def.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                            break;
                        case DEB:
                            gameData.deb.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                            break;
                        case CLO:
                            gameData.clo.put(State.valueOf(spellsArr[i].toUpperCase()), spellsData.get(spellsArr[i]));
                            break;
                    }
                }
            }
            inobsData.put(inobName, gameData);
        }
    }

    /**
     * Looks only in data, so enemies and inobs from the other loaders are not returned here.
     */
    public GameDataInstance get(String name) {
        return data.get(name);
    }

    /**
     * @param names name of entities to load
     */
    public void loadDevData(String... names) {
        // Both logs measure from this point; the first runs before any loading and so reports
        // close to 0 ms, the second reports the total.
        long time = TimeUtils.millis();
        log.error("GameData#loadDevData Loading scheduled, took {} ms", TimeUtils.timeSinceMillis(time));
        load(names);
        loadAllEnemies();
        log.error("GameData#loadDevData Loading completed, took {} ms", TimeUtils.timeSinceMillis(time));
    }

    /**
     * Turns each child of spellDataOverride into a map holding its block value, e.g. {"shield":
     * {"block": 3}} gives shield mapped to {block=3}; each child must have a block field, since
     * getInt with a name throws when it is missing.
     */
    private Map<String, Map<String, Integer>> loadSpellDataOverrides(JsonValue json) {
        if (json == null) {
            return null;
        }
        Map<String, Map<String, Integer>> overrides = new HashMap<>();
        for (JsonValue spellOverride : json) {
            Map<String, Integer> overridesMap = new HashMap<>();
            overridesMap.put("block", spellOverride.getInt("block"));
            overrides.put(spellOverride.name, overridesMap);
        }
        return overrides;
    }
}
