/*
 * Queues textures and texture atlases on a libGDX AssetManager, then builds animations, ground and
 * background regions, and spell data from them, using JSON model files as the lookup. A model name
 * is searched across the parsed data JSONs, which are cached statically in assetsParsedJSONs. Its
 * "view" node gives the atlas path and animation settings, and its "gameData" node gives the spell
 * numbers. The load methods (loadGraphics, loadAnimations, loadGround) only schedule work on
 * manager. The create and get methods then call manager.get, so the manager must finish loading
 * first, and engine must be set before any AnimationComponent is created. The duplicates set
 * records names already scheduled, and unloadAnimations clears those entries so the names can be
 * loaded again.
 */
package com.elmemex.greenheat.assets;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.combat.RangeEventData;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.SpellType;
import com.elmemex.greenheat.skills.passives.PassiveHook;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.assets.UiAssets;
import com.elmemex.greenheat.ui.game.Fonts;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Pair;
import com.elmemex.greenheat.world.GameDataInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Assets {

    private static final LoggerExt log = LoggerExt.getLogger();
    /**
     * Shared by all instances. It is parsed from AssetsResources.playerJson on the first
     * addSpellsToPlayerComponent call and reused after that.
     */
    public static JsonValue permanentPlayerJson = null;
    private static boolean notLoaded = true;
    /**
     * Holds the spells and items atlases that loadIcon and loadItemIcon search for icon regions.
     */
    private UiAssets uiAssets;
    public EquipAssetsService equipAssetsService;
    /**
     * The constructor never assigns this. It must be set from outside before
     * createAnimationComponent or addSpellsToPlayerComponent runs, because both call
     * engine.createComponent.
     */
    public PooledEngine engine;
    public Json json;
    /**
     * Every texture and atlas in this class is queued here. get only succeeds once the manager has
     * finished loading that path.
     */
    public AssetManager manager;
    public AssetManager spriterManager;
    /**
     * All loaded textureAtlases
     */
    public List<TextureAtlas> lta;
    /**
     * All loaded and created textureRegions
     */
    public List<TextureRegion> textureRegions;
    /**
     * Names of animations already scheduled for loading
     */
    public Set<String> duplicates;
    /**
     * Parsed json from the data json files
     */
    public static Array<JsonValue> assetsParsedJSONs;
    /**
     * Player animation components
     */
    public List<AnimationComponent> pac;
    /**
     * Animation components created for spell projectiles
     */
    public List<AnimationComponent> lac;
    public List<Pair<String, String>> rangeAnimationForLoad;

    /**
     * Creates both managers and empty collections. The engine field is left null.
     */
    public Assets(UiAssets uiAssets) {
        json = new Json();
        manager = new AssetManager();
        spriterManager = new AssetManager();
        lta = new LinkedList<>();
        textureRegions = new LinkedList<>();
        rangeAnimationForLoad=new ArrayList<>();
        duplicates = new HashSet<>();
        pac = new LinkedList<>();
        lac = new LinkedList<>();
        this.uiAssets = uiAssets;
        equipAssetsService = new EquipAssetsService(uiAssets);
    }

    /**
     * Parses the backgrounds JSON again on every call to map a background name to a texture path,
     * and only queues that path.
     */
    public void loadBackground(String backgroundName) {
        JsonReader parser = new JsonReader();
        JsonValue parsedBgJson = parser.parse(AssetsResources.backgroundsJson);
        String path = parsedBgJson.getString(backgroundName);
        manager.load(path, Texture.class);
    }

    public AssetManager getAssetManager() {
        return manager;
    }

    public AssetManager getSpriterManager() {
        return spriterManager;
    }


    /**
     * Queues all six ground textures, so getGround can return a region for any background name.
     */
    public void loadGround() {
        manager.load(AssetsResources.GROUND, Texture.class);
        manager.load(AssetsResources.ASTRAL_GROUND, Texture.class);
        manager.load(AssetsResources.CITY_GROUND, Texture.class);
        manager.load(AssetsResources.FOREST_GROUND, Texture.class);
        manager.load(AssetsResources.MILITARY_GROUND, Texture.class);
        manager.load(AssetsResources.SEWER_GROUND, Texture.class);
    }

    /**
     * Only schedules atlas loads. Each name is looked up in the data JSONs, and the atlas at its
     * "view.path" is queued unless the manager already reports it loaded.
     */
    public void loadAnimations(String... animationNames) {
        log.error("loadAnimations={}", Arrays.toString(animationNames));
        // A single name that is already scheduled returns before the data JSONs are parsed; the
        // loop below would also skip it.
        if (animationNames.length == 1 && duplicates.contains(animationNames[0])) {
            log.error("skip this animation name={}", animationNames[0]);
            return;
        }
        // The parsed files are static, so they are read once for all instances, by whichever of
        // loadAnimations, unloadAnimations or findModel runs first.
        if (assetsParsedJSONs == null) {
            JsonReader parser = new JsonReader();
            assetsParsedJSONs = new Array<>();
            for (FileHandle file : AssetsResources.dataJsons) {
                log.debug("Assets#loadAnimations : parsing file: {}", file);
                assetsParsedJSONs.add(parser.parse(file));
            }
        }

        for (String animationName : animationNames) {
            if (duplicates.contains(animationName)) {
                log.error("skip this animation={}", animationName);
                continue;
            }
            // The name is recorded before the search. A name that no file defines is therefore
            // still marked and is not searched again.
            duplicates.add(animationName);
            log.debug("Assets#loadAnimations : looking name : {}", animationName);
            JsonValue animationNode = null;
            // The first file whose node for this name has a "view" wins. Nodes without a view are
            // passed over, and the search goes on in the next file.
            for (JsonValue jsonFile : assetsParsedJSONs) {
                animationNode = jsonFile.get(animationName);
                if (animationNode != null && animationNode.has("view")) {
                    JsonValue view = animationNode.get("view");
                    String path = view.getString("path");
                    boolean isLoaded = manager.isLoaded(path, TextureAtlas.class);
                    log.error("Assets#loadAnimations : loading path={}, isLoaded = {}", path, isLoaded);
                    if (!isLoaded) {
                        manager.load(path, TextureAtlas.class);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Mirrors loadAnimations: it finds each name's atlas path the same way and unloads it only if
     * the manager reports it loaded.
     */
    public void unloadAnimations(String... animationNames) {
        if (assetsParsedJSONs == null) {
            JsonReader parser = new JsonReader();
            assetsParsedJSONs = new Array<>();
            for (FileHandle file : AssetsResources.dataJsons) {
                log.debug("Assets#unloadAnimations : parsing file: {}", file);
                assetsParsedJSONs.add(parser.parse(file));
            }
        }

        // Each name leaves duplicates, so a later loadAnimations call queues its atlas again.
        for (String animationName : animationNames) {
            duplicates.remove(animationName);
            log.debug("Assets#unloadAnimations : looking name : {}", animationName);
            for (JsonValue jsonFile : assetsParsedJSONs) {
                JsonValue animationNode = jsonFile.get(animationName);
                if (animationNode != null && animationNode.has("view")) {
                    JsonValue view = animationNode.get("view");
                    String path = view.getString("path");
                    boolean isLoaded = manager.isLoaded(path, TextureAtlas.class);
                    log.debug("Assets#unloadAnimations : loading path={}, isLoaded = {}", path, isLoaded);
                    if (isLoaded) {
                        manager.unload(path);
                        log.error("unloaded for={}", path);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adds the animations of the given spells to playerComponent.
     *
     * @param spellNames - full names of actions, using in animations
     */
    public void addSpellsToPlayerComponent(AnimationComponent playerComponent, String... spellNames) {
        log.debug("Assets#createPlayerAnimationComponent : Adding animations for : {}", Arrays.toString(spellNames));
        // This one scratch component is reconfigured by initAC for every spell and serves only as
        // input to createAnimation; it is never returned. Animations are merged into
        // playerComponent with putAll, so a later spell replaces an earlier one that maps to the
        // same State.
        AnimationComponent ac = engine.createComponent(AnimationComponent.class);

        if (permanentPlayerJson == null) {
            JsonReader parser = new JsonReader();
            permanentPlayerJson = parser.parse(AssetsResources.playerJson);
        }

        for (String name : spellNames) {
            // A name missing from the player JSON makes get return null, and the chained
            // get("view") then throws a NullPointerException.
            JsonValue node = permanentPlayerJson.get(name).get("view");
            String path = node.getString("path");
            initAC(ac, node);

            // The atlas must already have finished loading in manager; get does not load it here.
            TextureAtlas textureAtlas = manager.get(path, TextureAtlas.class);
            lta.add(textureAtlas);

            playerComponent.animations.putAll(createAnimation(textureAtlas, ac));
        }
    }

    /**
     * There are three outcomes. With no model for the name, the component comes back with no
     * animations. With a model that has no "view", the result is null. Otherwise the result is a
     * fully built component, so callers must handle all three.
     */
    public AnimationComponent createAnimationComponent(String name) {
        log.debug("Assets#createAnimationComponent : Creating animation component for : {}", name);
        AnimationComponent ac = engine.createComponent(AnimationComponent.class);

        JsonReader parser = new JsonReader();
        JsonValue node = findModel(name, parser);

        if (node == null) {
            log.error("Assets#createAnimationComponent Creating animation for {} FAILED, no suitable JSON", name);
            return ac;
        }
        JsonValue view = node.get("view");
        if (view == null) {
            return null;
        }
        String path = view.getString("path");

        initAC(ac,  view);

        TextureAtlas textureAtlas;
        // Names starting with "pl_" build their atlas straight from the file, bypassing manager.
        // They need no prior scheduling, but each call constructs a new TextureAtlas.
        if (name.startsWith("pl_")) {
            textureAtlas = new TextureAtlas(path);
        } else {
            log.debug ("createAnimationComponent path={}", path);
            textureAtlas = manager.get(path, TextureAtlas.class);
        }

        lta.add(textureAtlas);

        ac.animations = createAnimation(textureAtlas, ac);

        // A "suicide" view reuses the same HIT Animation object for DIE. If the atlas had no HIT
        // frames, DIE maps to null.
        if (view.get("suicide") != null) {
            ac.animations.put(State.DIE, ac.animations.get(State.HIT));
        }

        return ac;
    }

    /**
     * Builds one looping animation from the "effect (1)", "effect (2)", ... regions of the given
     * atlas, with zero fake frames. It relies on State.getState("effect") giving the EFFECT key.
     * An atlas without those regions yields null, and setFrameDuration then throws.
     */
    public Animation<TextureRegion> createEffectAnimation(TextureAtlas textureAtlas) {
        AnimationComponent ac = new AnimationComponent();
        ac.actions = new Array<>();
        ac.actions.add("effect");
        ac.fakeFrames = new FloatArray();
        ac.fakeFrames.add(0f);
        Map<State, Animation<TextureRegion>> animations = createAnimation(textureAtlas, ac);
        Animation<TextureRegion> regionAnimation = animations.get(State.EFFECT);
        // Overrides the 1/n frame duration set by createAnimation with a fixed 30 frames per
        // second.
        regionAnimation.setFrameDuration(1 / 30f);
        return regionAnimation;
    }

    /**
     * Finds name in data json files
     */
    private JsonValue findModel(String name, JsonReader parser) {
        // The caller's parser is used only when the shared cache is still empty.
        if (assetsParsedJSONs == null) {
            assetsParsedJSONs = new Array<>();
            for (FileHandle file : AssetsResources.dataJsons) {
                log.debug("Assets#findModel : parsing file: {}", file);
                assetsParsedJSONs.add(parser.parse(file));
            }
        }

        JsonValue animationNode = null;
        // Unlike loadAnimations, any node with the name counts, with or without a "view". The
        // result is null when no file defines the name.
        for (JsonValue jsonFile : assetsParsedJSONs) {
            animationNode = jsonFile.get(name);
            if (animationNode != null) {
                log.debug("Assets#findModel : name {} FOUND!", name);
                break;
            }
        }
        return animationNode;
    }

    /**
     * loadBackground only queues the texture. The manager.get below succeeds only if the same path
     * has already finished loading, for example after loadGraphics.
     */
    public TextureRegion getBackground(String backgroundName) {
        JsonReader parser = new JsonReader();
        JsonValue parsedBgJson = parser.parse(AssetsResources.backgroundsJson);
        String path = parsedBgJson.getString(backgroundName);
        log.warn("path = {}", path);
        loadBackground(backgroundName);
        TextureRegion region = new TextureRegion(manager.get(path, Texture.class));
        textureRegions.add(region);
        return region;
    }

    /**
     * The first space-separated word, in lower case, picks the ground texture. For example,
     * "Forest Night" gives FOREST_GROUND. An empty name or an unknown first word falls back to
     * GROUND.
     */
    public TextureRegion getGround(String backgroundName) {
        TextureRegion region;
        String[] tokens = backgroundName.split(" ");
        switch (tokens[0].toLowerCase()) {
            case "forest":
                region = new TextureRegion(manager.get(AssetsResources.FOREST_GROUND, Texture.class));
                break;
            case "city":
                region = new TextureRegion(manager.get(AssetsResources.CITY_GROUND, Texture.class));
                break;
            case "military":
                region = new TextureRegion(manager.get(AssetsResources.MILITARY_GROUND, Texture.class));
                break;
            case "sewer":
                region = new TextureRegion(manager.get(AssetsResources.SEWER_GROUND, Texture.class));
                break;
            case "astral":
                region = new TextureRegion(manager.get(AssetsResources.ASTRAL_GROUND, Texture.class));
                break;
            default:
                region = new TextureRegion(manager.get(AssetsResources.GROUND, Texture.class));
                break;
        }
        textureRegions.add(region);
        return region;
    }

    /**
     * Casts the current character template to MysticTemplate, so it requires a mystic character.
     * It stores a fresh RangeEventData on the EngineWorldWrapper singleton. Both projectile models
     * are "pl_" names, so their atlases load directly and need no earlier scheduling.
     */
    public void createRangeMystic() {
        RangeEventData red = new RangeEventData();
        red.attackTime = 2E09F;
        red.projectileAC = ((MysticTemplate) EngineWorldWrapper.getInstance().getCharacterTemplate()).isDefaultBullet
                ? createAnimationComponent("pl_rangeMystic")
                : createAnimationComponent("pl_rangeMysticBlue");

        red.speedX = -550;
        EngineWorldWrapper.getInstance().red = red;

    }

    /**
     * Builds the full spell from its "gameData" and "view" nodes. It sets numeric fields by
     * upgrade level, the cast state, the projectile animation and the icon, and it recursively
     * builds any debuff and self-buff.
     */
    public SpellData createSpellData(String spellName, int upgrade) {
        log.debug("Enter createSpellData; spellName = {}", spellName);
        SpellData spellData = new SpellData();
        spellData.name = spellName;
        spellData.spellPoints = upgrade;

        JsonReader parser = new JsonReader();
        JsonValue spellNode = findModel(spellName, parser);
        // The name must resolve to a model that has "gameData". Otherwise a null node is
        // dereferenced and a NullPointerException follows.
        JsonValue gameData = spellNode.get("gameData");

        spellData.type = SpellType.getSpellType(gameData.getString("type"));
        // Missing keys default to a projectile speed of 200, a cast time of 1 and instant false.
        spellData.projectileSpeed = gameData.has("projectileSpeed") ? gameData.getInt("projectileSpeed") : 200;
        spellData.castTime = gameData.has("castTime") ? gameData.get("castTime").asFloat() : 1;
        spellData.instant = gameData.has("instant") && gameData.get("instant").asBoolean();

        JsonValue view = spellNode.get("view");
        if (view != null) {
            // Width and height are -1 when the view omits them. Without any view, both keep
            // whatever SpellData starts with.
            spellData.entityWidth = view.has("entityWidth") ? view.getFloat("entityWidth") : -1f;
            spellData.entityHeight = view.has("entityHeight") ? view.getFloat("entityHeight") : -1f;
        }

        if (spellData.type != SpellType.PASSIVE) {
            // For "pl_" spells, the cast state comes from the first view action when it starts
            // with "cast". For example, actions ["cast_fire", "fly"] give
            // State.getState("cast_fire"). Any other first action, or no actions, falls back to
            // the spell name.
            if (spellName.startsWith("pl_")) {
                boolean isActionsPresent = view != null && view.has("actions") && view.get("actions").isArray();
                String action = isActionsPresent && view.get("actions").asStringArray().length > 0
                        ? view.get("actions").asStringArray()[0] : null;
                spellData.cast = (action != null && action.startsWith("cast"))
                        ? State.getState(action)
                        : State.getState(spellName);
            } else {
                spellData.cast = State.getState(spellName);
            }
        }

        // A view is present here, so createAnimationComponent finds the same model and does not
        // return null. For names without "pl_", the atlas must already be loaded in manager.
        if (view != null) {
            spellData.projectileAC = createAnimationComponent(spellData.name);
            lac.add(spellData.projectileAC);
        }

        // Both values come from per-upgrade arrays or plain integers, and a missing key gives 0.
        spellData.damage = loadIntParameter(gameData, "dmg", upgrade);
        spellData.cd = loadIntParameter(gameData, "cd", upgrade);
        spellData.castSound = gameData.has("castSound") ? gameData.getString("castSound") : null;

        loadResourcesCost(spellData, gameData, upgrade);

        if (SpellType.BUFF.equals(spellData.type)) {
            loadBuffData(spellData, gameData, upgrade);
        }

        if (spellData.type == SpellType.PASSIVE) {
            loadPassiveData(spellData, gameData, upgrade);
        }

        // The debuff and self-buff are built with the same upgrade level, and a "pl_" spell passes
        // its prefix on. For example, "pl_fire" with debuff "burn" builds "pl_burn".
        if (gameData.has("debuff")) {
            String debuffName = spellName.startsWith("pl_")
                    ? "pl_" + gameData.getString("debuff")
                    : gameData.getString("debuff");
            spellData.debuff = createSpellData(debuffName, upgrade);
        }

        if (gameData.has("selfBuff")) {
            String selfBuffName = spellName.startsWith("pl_")
                    ? "pl_" + gameData.getString("selfBuff")
                    : gameData.getString("selfBuff");
            spellData.selfBuff = createSpellData(selfBuffName, upgrade);
        }

        // Icons are resolved last from the final name, which may carry the "pl_" prefix and a
        // "_buff" or "_debuff" suffix; loadIcon strips these.
        loadIcon(spellData);
        return spellData;
    }

    /**
     * Resource costs are read for every spell type, and each missing key gives 0 or false.
     */
    private void loadResourcesCost(SpellData spellData, JsonValue gameData, int upgrade) {
        spellData.notConsumeRadiation = loadBooleanParameter(gameData, "notConsumeRadiation");
        spellData.radiationCost = loadIntParameter(gameData, "radiationCost", upgrade);
        spellData.hpCost = loadIntParameter(gameData, "hpCost", upgrade);
        spellData.dmgForRadiationPoint = loadIntParameter(gameData, "dmgForRadiationPoint", upgrade);
    }

    /**
     * Every value follows the same upgrade indexing as the int and float loaders. velocityModifier
     * is the one field that defaults to -1 rather than 0 when absent.
     */
    private void loadBuffData(SpellData spellData, JsonValue gameData, int upgrade) {
        spellData.buffTable = loadBooleanParameter(gameData, "buffTable");
        //common
        spellData.duration = loadFloatParameter(gameData, "duration", upgrade);
        spellData.durationSpellCasts = loadIntParameter(gameData, "durationSpellCasts", upgrade);
        spellData.block = loadIntParameter(gameData, "block", upgrade);
        spellData.hp = loadIntParameter(gameData, "hp", upgrade);

        spellData.deactivateCDs = loadBooleanParameter(gameData, "deactivateCDs");
        spellData.nextSpellImprove = loadBooleanParameter(gameData, "nextSpellImprove");

        spellData.heal = loadIntParameter(gameData, "heal", upgrade);
        spellData.radDec = loadIntParameter(gameData, "radDec", upgrade);
        spellData.spellDamageMultiplier = loadFloatParameter(gameData, "spellDamageMultiplier", upgrade);
        spellData.meleeDmg = loadIntParameter(gameData, "meleeDmg", upgrade);
        spellData.damagePerSecond = loadIntParameter(gameData, "damagePerSecond", upgrade);
        spellData.damageInterval = loadFloatParameter(gameData, "damageInterval", upgrade);
        spellData.amplifyMagicDamage = loadFloatParameter(gameData, "amplifyMagicDamage", upgrade);
        spellData.velocityModifier = loadFloatParameter(gameData, "velocityModifier", upgrade, -1);
        spellData.teleport = loadFloatParameter(gameData, "teleport", upgrade);
        spellData.noEnemyCollisions = loadBooleanParameter(gameData, "noEnemyCollisions");
        spellData.oneHitImmune = loadBooleanParameter(gameData, "oneHitImmune");
        spellData.onEnemyDie = loadBooleanParameter(gameData, "onEnemyDie");
        spellData.healEnemyHPPercent = loadFloatParameter(gameData, "healEnemyHPPercent", upgrade);
        spellData.noSpellsCollision = loadBooleanParameter(gameData, "noSpellsCollision");
        spellData.reduceMaxHP = loadFloatParameter(gameData, "reduceMaxHP", upgrade);
        spellData.dmgIncreaseForEachTarget = loadFloatParameter(gameData, "dmgIncreaseForEachTarget", upgrade);
        spellData.healIncreaseForEachTarget = loadFloatParameter(gameData, "healIncreaseForEachTarget", upgrade);
        spellData.onEnemyHit = loadBooleanParameter(gameData, "onEnemyHit");
        spellData.healDamagePercent = loadFloatParameter(gameData, "healDamagePercent", upgrade);
        spellData.hideHeroView = loadBooleanParameter(gameData, "hideHeroView");
        spellData.meleeDps = loadBooleanParameter(gameData, "meleeDps");
        spellData.immunity = loadBooleanParameter(gameData, "immunity");
        spellData.physImmunity = loadBooleanParameter(gameData, "physImmunity");
        spellData.removeOnCharacterStops = loadBooleanParameter(gameData, "removeOnCharacterStops");
        spellData.healForRadiationPoint = loadIntParameter(gameData, "healForRadiationPoint", upgrade);
        spellData.blockForRadiationPoint = loadIntParameter(gameData, "blockForRadiationPoint", upgrade);
        spellData.dmgToDamagedEnemies = loadIntParameter(gameData, "dmgToDamagedEnemies", upgrade);
        spellData.generateRadiation = loadIntParameter(gameData, "generateRadiation", upgrade);
        spellData.generateRadiationOnHit = loadIntParameter(gameData, "generateRadiationOnHit", upgrade);
        spellData.dmgIfRadioactive = loadIntParameter(gameData, "dmgIfRadioactive", upgrade);
        spellData.damageIfHighMutation = loadIntParameter(gameData, "damageIfHighMutation", upgrade);
        spellData.highMutationPoints = loadIntParameter(gameData, "highMutationPoints", upgrade);
        spellData.damagePerRadiationPoint = loadFloatParameter(gameData, "damagePerRadiationPoint", upgrade);
    }

    /**
     * A missing or empty "passiveHook" reads no passive fields at all. Otherwise the hook string
     * is mapped through PassiveHook.getHookEnum and the passive parameters are read.
     */
    private void loadPassiveData(SpellData spellData, JsonValue gameData, int upgrade) {
        String hook = gameData.has("passiveHook") ? gameData.getString("passiveHook") : "";
        log.debug("hook = {}", hook);
        if (!hook.isEmpty()) {
            spellData.passiveHook = PassiveHook.getHookEnum(hook);
            spellData.chance = loadIntParameter(gameData, "chance", upgrade);
            spellData.increaseRadiationPoints = loadIntParameter(gameData, "increaseRadiationPoints", upgrade);
            spellData.increaseMaxHP = loadIntParameter(gameData, "increaseMaxHP", upgrade);
            spellData.increaseAttackDmg = loadIntParameter(gameData, "increaseAttackDmg", upgrade);
            spellData.resetSpellCooldown = loadBooleanParameter(gameData, "resetSpellCooldown");
            spellData.heal = loadIntParameter(gameData, "heal", upgrade);
            spellData.meleeDamagePerRadiationPoint = loadFloatParameter(gameData, "meleeDamagePerRadiationPoint", upgrade);
            spellData.damageToAttacker = loadIntParameter(gameData, "damageToAttacker", upgrade);
            spellData.damageReductionPercent = loadFloatParameter(gameData, "damageReductionPercent", upgrade);
            spellData.damageBlockedByRadiation = loadBooleanParameter(gameData, "damageBlockedByRadiation");
            spellData.activateRadiationLessThan = loadIntParameter(gameData, "activateRadiationLessThan", upgrade);
        }
    }

    /**
     * Normalises the name, then searches the spells atlas folder by folder. For example,
     * "pl_poison_debuff" becomes "poison" and is tried as "base/magic/poison",
     * "not_learned/magic/poison" and "locked/magic/poison". Then the same is done under mutation/
     * and survival/.
     */
    private void loadIcon(SpellData data) {
        List<String> atlases = Arrays.asList("magic/", "mutation/", "survival/");
        String name;
        if (data.name.startsWith("pl_")) {
            name = data.name.substring(3, data.name.length());
        } else {
            name = data.name;
        }

        if (name.endsWith("_debuff")) {
            name = name.replace("_debuff", "");
        }
        if (name.endsWith("_buff")) {
            name = name.replace("_buff", "");
        }

        log.debug("[Assets] loading drawable, name: {}", name);

        for (String atlas : atlases) {
            TextureAtlas.AtlasRegion icon = uiAssets.getSpellsAtlas().findRegion("base/" + atlas + name);
            TextureAtlas.AtlasRegion iconNotLearned = uiAssets.getSpellsAtlas().findRegion("not_learned/" + atlas + name);
            TextureAtlas.AtlasRegion iconLocked = uiAssets.getSpellsAtlas().findRegion("locked/" + atlas + name);

            // A folder counts only when all three variants exist there. The first such folder sets
            // all three icons, and with no match the icons stay unset.
            if (icon != null && iconNotLearned != null && iconLocked != null) {
                data.icon = new TextureRegionDrawable(icon);
                data.iconNotLearned = new TextureRegionDrawable(iconNotLearned);
                data.iconLocked = new TextureRegionDrawable(iconLocked);
                break;
            }
        }
    }

    /**
     * An upgrade of -1 always selects the first array entry.
     */
    private int loadIntParameter(JsonValue gameData, String paramName) {
        return loadIntParameter(gameData, paramName, -1);
    }

    /**
     * Array values are indexed by upgrade - 1 only when upgrade is at least 2 and inside the
     * array; every other case reads the first entry. For example, with [10, 15, 20], upgrade 1
     * gives 10, 3 gives 20, and 4 gives 10, not the last entry. A plain integer is returned as is.
     * A missing key, or a non-integer value such as 1.5, gives 0. An empty array throws on
     * array[0].
     */
    private int loadIntParameter(JsonValue gameData, String paramName, int upgrade) {
        if (gameData.has(paramName)) {
            JsonValue node = gameData.get(paramName);
            if (node.isArray()) {
                int[] array = node.asIntArray();
                return upgrade - 1 > 0 && (upgrade - 1 < array.length)
                        ? array[upgrade - 1]
                        : array[0];
            } else if (node.isLong()) {
                return node.asInt();
            }
        }
        return 0;
    }

    private float loadFloatParameter(JsonValue gameData, String paramName, int upgrade) {
        return loadFloatParameter(gameData, paramName, upgrade, 0);
    }

    /**
     * Uses the same indexing as loadIntParameter but accepts any number. For example, [0.5, 0.75]
     * with upgrade 2 gives 0.75.
     */
    private float loadFloatParameter(JsonValue gameData, String paramName, int upgrade, float defaultValue) {
        if (gameData.has(paramName)) {
            JsonValue node = gameData.get(paramName);
            // Only arrays and single numbers are read. A node of any other kind, or a missing
            // key, returns defaultValue.
            if (node.isArray()) {
                float[] array = node.asFloatArray();
                return (upgrade - 1 > 0 && upgrade - 1 < array.length) ? array[upgrade - 1] : array[0];
            } else if (node.isNumber()) {
                return node.asFloat();
            }
        }
        return defaultValue;
    }

    /**
     * A missing key gives false.
     */
    private boolean loadBooleanParameter(JsonValue gameData, String paramName) {
        return gameData.has(paramName) && gameData.getBoolean(paramName);
    }

    /**
     * Looks only under "base/consumables/" in the items atlas and returns null when no region
     * matches.
     */
    public Drawable loadItemIcon(String name) {
        log.debug("[Assets] loading item drawable, name:{}", name);
        TextureAtlas.AtlasRegion icon = uiAssets.getItemsAtlas().findRegion("base/consumables/" + name);

        return icon != null ? new TextureRegionDrawable(icon) : null;
    }

    /**
     * Passes an upgrade of -1, so every array parameter reads its first entry.
     */
    public SpellData createLightSpellData(String spellName) {
        return createLightSpellData(spellName, -1);
    }

    /**
     * A lighter createSpellData that reads only game numbers, passive or buff fields and the icon.
     * It skips the view, cast state, projectile animation, cast time, spell points, debuff and
     * self-buff, so no atlas needs to be loaded.
     */
    public SpellData createLightSpellData(String spellName, int upgrade) {
        log.debug("Enter createSpellData; spellName = {}", spellName);
        SpellData spellData = new SpellData();
        spellData.name = spellName;

        JsonReader parser = new JsonReader();
        JsonValue spellNode = findModel(spellName, parser);
        JsonValue gameData = spellNode.get("gameData");

        spellData.type = SpellType.getSpellType(gameData.getString("type"));
        spellData.projectileSpeed = gameData.has("projectileSpeed") ? gameData.getInt("projectileSpeed") : 200;

        spellData.damage = loadIntParameter(gameData, "dmg", upgrade);
        spellData.cd = loadIntParameter(gameData, "cd", upgrade);

        loadResourcesCost(spellData, gameData, upgrade);

        if (SpellType.BUFF.equals(spellData.type)) {
            loadBuffData(spellData, gameData, upgrade);
        }

        if (spellData.type == SpellType.PASSIVE) {
            loadPassiveData(spellData, gameData, upgrade);
        }

        loadIcon(spellData);

        return spellData;
    }

    /**
     * For each candidate stat in allPossibleStats, it adds the spell's own value and then the
     * debuff's value. Each is added only when extractStat accepts it. The result can hold two
     * entries for the same stat name.
     */
    public Array<SpellStat> getSpellStats(final String spellName, final int upgrade, boolean markAsChanged, Array<SpellStat> allPossibleStats) {
        log.debug("Enter getSpellStats; spellName = {}", spellName);

        Array<SpellStat> result = new Array<>();
        SpellData spellData = new SpellData();
        spellData.name = spellName;

        JsonReader parser = new JsonReader();
        JsonValue spellNode = findModel(spellName, parser);
        JsonValue gameData = spellNode.get("gameData");
        JsonValue debuffNode = null;
        if (gameData.has("debuff")) {
            // The debuff model is always looked up with a "pl_" prefix. It must exist, or the
            // get("gameData") call throws.
            String debuffName = "pl_" + gameData.getString("debuff");
            debuffNode = findModel(debuffName, parser);
            debuffNode = debuffNode.get("gameData");
        }

        SpellStat resultSpellStat;

        for (SpellStat st : allPossibleStats) {
            resultSpellStat = extractStat(gameData.get(st.name), st, upgrade, markAsChanged);
            if (resultSpellStat != null) {
                result.add(resultSpellStat);
            }

            if (debuffNode != null) {
                resultSpellStat = extractStat(debuffNode.get(st.name), st, upgrade, markAsChanged);
                if (resultSpellStat != null) {
                    result.add(resultSpellStat);
                }
            }
        }

        return result;
    }

    /**
     * Only arrays with at least two entries produce a stat. Plain numbers and single-entry arrays
     * give null, so fixed values are left out.
     */
    private SpellStat extractStat(JsonValue node, SpellStat st, int upgrade, boolean markAsChanged) {
        SpellStat resultSpellStat = null;
        if (node != null && node.isArray()) {
            Float prevValue = null;
            // As in loadFloatParameter, an upgrade of 0 or below, or one past the end of the
            // array, reads the first entry.
            int statIndex = upgrade > 0 && upgrade <= node.size ? upgrade - 1 : 0;
            float[] statArray = node.asFloatArray();

            if (statArray.length == 1) {
                return null;
            }

            // The previous level's value is read at upgrade - 2. Upgrade 1 or lower uses -1 to
            // mean no previous level, and an upgrade past the end reads entry 0.
            prevValue = upgrade > 1
                    ? statArray[upgrade - 2 < statArray.length ? upgrade - 2 : 0]
                    : -1f;


            Float currentValue = statArray[statIndex];
            resultSpellStat = new SpellStat(st);
            resultSpellStat.value = currentValue;
            // For example, [5, 8, 12] with upgrade 3 gives a value of 12, compared with 8, so it
            // is marked changed when markAsChanged is true. With upgrade 1 the stat is never
            // marked changed. With upgrade 5, both indexes fall back to 0, so the values are equal
            // and it is not marked changed.
            resultSpellStat.isChanged = markAsChanged && (prevValue != -1.f) && !prevValue.equals(currentValue);
        }
        return resultSpellStat;
    }

    /**
     * For each action, it collects the regions "action (1)" to "action (50)" and stops at the
     * first missing one. Each non-empty list becomes a looping animation keyed by
     * State.getState(action). Two actions that map to the same State leave only the later one.
     */
    private Map<State, Animation<TextureRegion>> createAnimation(TextureAtlas textureAtlas, AnimationComponent ac) {
        Map<State, Animation<TextureRegion>> animations = new HashMap<>();

        for (int i = 0; i < ac.actions.size; i++) {
            String action = ac.actions.get(i);
            List<TextureRegion> regionList = new ArrayList<>();
            for (int j = 1; j <= 50; j++) {
                TextureRegion frame = textureAtlas.findRegion(action + " (" + j + ")");
                if (frame == null) {
                    break;
                }
                // The regions belong to the atlas, so flipping changes them for every later user.
                // The isFlipX guard stops a second component from flipping them back.
                if (!frame.isFlipX()) {
                    frame.flip(ac.flip, false);
                }
                textureRegions.add(frame);
                regionList.add(frame);
            }

            /*
                Fake frames change the frame duration; clamp them so that
                regionList.size + fakeFrames never drops below one.
             */
            if (-ac.fakeFrames.get(i) >= regionList.size()) {
                ac.fakeFrames.set(i, 1 - regionList.size());
            }

            if (regionList.size() > 0) {
                // The frame duration is 1 / (frames + fakeFrames). For example, 10 frames with 5
                // fake frames give 1/15 s per frame, and 10 frames with -4 give 1/6 s. After the
                // clamp above, 4 frames with -6 become -3, giving 1 s per frame.
                Animation<TextureRegion> animation = new Animation<>(1 / (regionList.size() + ac.fakeFrames.get(i)), regionList.toArray(new TextureRegion[regionList.size()]));
                animation.setPlayMode(Animation.PlayMode.LOOP);
                State state = State.getState(action);
                animations.put(state, animation);
            }
        }
        return animations;
    }

    /**
     * Absent keys give a scale of 1, an offset of 0, no flip and an empty action list. Missing
     * "fakeFrames" become zeros, one per action.
     */
    private void initAC(AnimationComponent ac, JsonValue view) {
        ac.scale = view.has("scale") ? view.getFloat("scale") : 1f;
        ac.boundsOffsetY = view.has("boundsOffsetY") ? view.getFloat("boundsOffsetY") : 0f;
        ac.flip = view.get("flipX") != null && view.get("flipX").asBoolean();

        ac.actions = view.has("actions") ? new Array<>(view.get("actions").asStringArray()) : new Array<>();
        ac.fakeFrames = new FloatArray(view.get("fakeFrames") != null ? view.get("fakeFrames").asFloatArray() : new float[ac.actions.size]);
    }

    /**
     * Only schedules ground and enemy atlases. Neither timing log waits for the manager, so both
     * measure scheduling alone.
     */
    public void loadDevGraphics(String... enemyNames) {
        long startTime = TimeUtils.millis();
        loadGround();
        loadAnimations(enemyNames);

        log.debug("Assets#loadDevGraphics : Loading scheduled, took {} ms", TimeUtils.timeSinceMillis(startTime));

        log.debug("Assets#loadDevGraphics : Loading completed, took {} ms", TimeUtils.timeSinceMillis(startTime));
    }

    /**
     * Queues fonts, health-bar textures, grounds, the background, the character's spells, then the
     * enemies and bosses with their spells. The caller must let manager finish before calling any
     * create or get method.
     */
    public void loadGraphics(String background, CharacterTemplate character,
                             String[] enemyNames,
                             String[] boss) {
        long startTime = TimeUtils.millis();
        Fonts.getInstance().loadGameFonts(manager);

        loadGameUI();
        loadGround();
        loadBackground(background);
        loadCharacter(character);
        loadEnemies(GameDataLoader.enemiesData, enemyNames);
        loadEnemies(GameDataLoader.inobsData, boss);

        log.debug("Assets#loadGraphicsIfNeed : Scheduling completed, took {} ms", TimeUtils.timeSinceMillis(startTime));
    }

    private void loadGameUI() {
        manager.load("ui/game/health-bar/fillToxic.png", Texture.class);
        manager.load("ui/game/health-bar/fillRed.png", Texture.class);
        manager.load("ui/game/health-bar/fillLightBlue.png", Texture.class);
        manager.load("ui/game/health-bar/container.png", Texture.class);
    }

    private void loadCharacter(CharacterTemplate character) {
        Array<String> spells = new Array<>();
        spells.add("heal");
        // Slots that are null fall back to the SpellCreator default names, and "heal" is always
        // loaded first.
        spells.addAll(character.spellSlots != null ? character.spellSlots : SpellCreator.SELECTED_SPELL_NAMES);
        spells.addAll(character.passiveSlots != null ? character.passiveSlots : SpellCreator.SELECTED_PASSIVES_NAMES);
        // removeValue drops one match per call, so the loop runs until no "empty_slot" placeholder
        // is left.
        while (spells.indexOf("empty_slot", false) >= 0) {
            spells.removeValue("empty_slot", false);
        }

        String[] modelsToLoad = spells.toArray(String.class);
        log.debug("Models {}", Arrays.toString(modelsToLoad));

        loadAnimations(modelsToLoad);
    }

    /**
     * Every name must be a key of data; a missing one makes currentBoss null and throws. Spell
     * names repeated across enemies are harmless, because loadAnimations skips names already in
     * duplicates.
     */
    public void loadEnemies(Map<String, GameDataInstance> data, String... enemyNames) {
        Array<String> enemySpells = new Array<>();
        for (String name : enemyNames) {
            GameDataInstance currentBoss = data.get(name);
            log.debug("name={}", name);
            if (currentBoss.spells != null) {
                enemySpells.addAll(currentBoss.spells);
            }
            log.debug("enemy {} enemy spells {}", name, Arrays.toString(currentBoss.spells));
        }

        String[] enemiesSpellNames = null;
        if (enemySpells.size > 0) {
            enemiesSpellNames = enemySpells.toArray(String.class);
        }

        //load enemies
        loadAnimations(enemyNames);


        // load spells
        if (enemiesSpellNames != null) {
            loadAnimations(enemiesSpellNames);
        }

        // These three spells are queued for every enemy set. Each single-name call takes the early
        // return in loadAnimations once the name is recorded.
        loadAnimations("radiobolt");
        loadAnimations("chain_destruction");
        loadAnimations("fireball");
    }
}
