/*
 * Builds SpellData for players and enemies and sends casts to SpellEventQueue. Its settings live
 * in static fields: init or the constructor sets the shared Assets and PooledEngine, getInstance
 * makes one SpellCreator on first use, and static lists name the player spells and passives along
 * with their default selections. createForPlayer builds or reuses the player's spells, consumables
 * and PLAYER_CDS entries. castPlayerSpell later checks resources, the coldblood state and those
 * cooldowns before it queues a spell, while enemy casts skip every check. Each SpellData comes
 * from Assets.createSpellData and gets its caster id, and an enemy caster's override can replace
 * its block value.
 */
package com.elmemex.greenheat.skills;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.BuffComponent;
import com.elmemex.greenheat.components.CasterComponent;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.skills.components.SpellAnimationComponent;
import com.elmemex.greenheat.skills.components.SpellComponent;
import com.elmemex.greenheat.skills.components.SpellDamageComponent;
import com.elmemex.greenheat.skills.components.SpellStateComponent;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.systems.BuffsSystem;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpellCreator {

    /**
     * These fields are static, so init also updates an instance that getInstance made before init
     * ran.
     */
    private static Assets assets;
    private static PooledEngine engine;
    private static SpellCreator spellCreator;
    public static final String[] HOTKEYS = new String[]{"Q","W","E","R"};
    public static final Array<String> PLAYER_SPELLS_NAMES = new Array<>();
    public static final Array<String> MYSTIC_SPELL_NAMES = new Array<>();
    public static final Array<String> CYBORG_SPELL_NAMES = new Array<>();
    public static final Array<String> STALKER_SPELL_NAMES = new Array<>();
    public static final Array<String> SELECTED_SPELL_NAMES  = new Array<>();
    public static final Array<String> PLAYER_PASSIVES_NAMES = new Array<>();
    public static final Array<String> SELECTED_PASSIVES_NAMES  = new Array<>();
    /**
     * Player spells kept between calls to createForPlayer; they are reused while they still match
     * the template slot by slot.
     */
    public static final List<SpellData> PLAYER_SPELLS = new ArrayList<>();
    public static final Map<String, SpellData> PLAYER_CONSUMABLES = new HashMap<>();
    /**
     * Cooldown for each spell name, shared by spells and consumables; castPlayerSpell looks up
     * every cast here.
     */
    public static final Map<String, SpellsComponent.Cooldown> PLAYER_CDS = new HashMap<>();


    /**
     * When false, castPlayerSpell queues any spell that passes checkResources and ignores both
     * PLAYER_CDS and coldblood.
     */
    public static boolean usePlayerCooldownsDEV = true;
    private static LoggerExt log = LoggerExt.getLogger();



    static {
        MYSTIC_SPELL_NAMES.addAll("fireball", "shield", "coldblood","empower", "ring_of_fire", "heal", "vengeance_bar", "slow", "blink", "astral");
        CYBORG_SPELL_NAMES.addAll("blastwave", "dragon_strike", "last_stand", "cheat_death", "coup_de_grace","power_strike", "escaping", "find_weakness", "one_man_army", "restoration", "viper_strike", "spin","intercept");
        STALKER_SPELL_NAMES.addAll("blast", "radio_shield", "absorb","radiobolt", "alpha_decay", "chain_destruction",  "defensive_suit", "gamma_ray", "nuclear_reaction", "nuclear_strike", "radio_crowbar", "radioactive_fury", "stalker_strike", "half_life_strike");

        PLAYER_SPELLS_NAMES.addAll("fireball", "shield", "coldblood","empower", "ring_of_fire", "heal", "vengeance_bar", "slow", "blink", "astral"
                                    ,"blastwave", "dragon_strike", "last_stand", "cheat_death", "coup_de_grace","power_strike", "escaping", "find_weakness", "one_man_army", "restoration", "viper_strike", "spin", "intercept"
                                    ,"blast", "radio_shield", "absorb","radiobolt", "alpha_decay", "chain_destruction",  "defensive_suit", "gamma_ray", "nuclear_reaction", "nuclear_strike", "radio_crowbar", "radioactive_fury", "stalker_strike", "half_life_strike");
        // These are taken before the sort, so the default selection is the first four names as
        // listed: fireball, shield, coldblood and empower.
        SELECTED_SPELL_NAMES.addAll(PLAYER_SPELLS_NAMES.get(0), PLAYER_SPELLS_NAMES.get(1), PLAYER_SPELLS_NAMES.get(2), PLAYER_SPELLS_NAMES.get(3));
        PLAYER_SPELLS_NAMES.sort();

        PLAYER_PASSIVES_NAMES.addAll("radioactivity", "vitality", "second_chance", "vampirism", "mutation", "random_division", "division", "radio_discharge", "low_radiation","---");
        // These are also picked before the sort: radioactivity, vitality, second_chance and
        // vampirism.
        SELECTED_PASSIVES_NAMES.addAll(PLAYER_PASSIVES_NAMES.get(0), PLAYER_PASSIVES_NAMES.get(1), PLAYER_PASSIVES_NAMES.get(2), PLAYER_PASSIVES_NAMES.get(3));
        PLAYER_PASSIVES_NAMES.sort();
    }


    public SpellCreator(Assets assets, PooledEngine engine){
        SpellCreator.assets = assets;
        SpellCreator.engine = engine;
    }

    public static void init(Assets assets, PooledEngine engine) {
        SpellCreator.assets = assets;
        SpellCreator.engine = engine;
    }

    /**
     * Builds the instance with whatever assets and engine are set at that moment; because those
     * fields are static, a later init still reaches it.
     */
    public static SpellCreator getInstance(){
        if (spellCreator == null)
            spellCreator = new SpellCreator(assets, engine);
        return spellCreator;
    }


    /**
     * Rebuilds the player's spells only when compareSpells finds a change in slots or points.
     * Otherwise it keeps the loaded SpellData, marks every cooldown ready and points each spell at
     * the new player entity's id.
     */
    public void createForPlayer(CharacterTemplate template, Entity player) {
        log.debug("[SpellCreator] createForPlayer() selected spells : {}", template.spellSlots);
        List<SpellData> loadedPlayerSpells = PLAYER_SPELLS;
        if (!compareSpells(loadedPlayerSpells, template)) {
            log.warn("Creating the selected skills. The previous skills are:{}", loadedPlayerSpells.toString());
            loadedPlayerSpells.clear();

            Collection<SpellData> spells = new ArrayList<>(template.spellSlots.size);
            for (String slotName : template.spellSlots) {
                final GridItem item = template.spellGrid.find(slotName);
                // A slot that is missing from the spell grid is loaded with -1 points.
                int points = -1;
                if (item != null) points = item.curPoints;
                final SpellData sd = createSpellData("pl_" + slotName, player, points);
                sd.plName = "pl_" + slotName;
                // Every spell gets an entry while player cooldowns are on, since castPlayerSpell
                // reads it; a cd of 0 is ready again at the next cooldown tick. Cast time is
                // turned from seconds into nanoseconds: 0.5 s gives 500000000.
                if (usePlayerCooldownsDEV) {
                    PLAYER_CDS.put(sd.name, new SpellsComponent.Cooldown(sd.cd, 0, (long) (sd.castTime * 1e9f)));
                }
                spells.add(sd);
            }

            // Animations are registered on the player's AnimationComponent by plName before the
            // spells become the shared loaded list.
            AnimationComponent pl_ac = Mappers.animationMapper.get(player);
            for (SpellData spellData : spells) {
                assets.addSpellsToPlayerComponent(pl_ac, spellData.plName);
                loadedPlayerSpells.add(spellData);
            }
        } else{

            // Restarting with the same spells resets all cooldowns, consumables included, so
            // nothing carries over from the previous run.
            for (SpellsComponent.Cooldown cd : PLAYER_CDS.values()) {
                cd.startTime = 0;
                cd.isReady = true;
            }

            for (SpellData spell : loadedPlayerSpells) {
                spell.casterId = player.getId();
            }
        }

        log.error("check char ={}",template.characterClass);

        if ("mystic".equals(template.characterClass)){
            log.error("check mystic dmg={}",template.dmg);
            assets.createRangeMystic();
        }

        Map<String, SpellData> loadedConsumables = PLAYER_CONSUMABLES;
        // Consumables are built once per process. This one key guards all four entries; reused
        // ones are pointed at the new player entity.
        if (loadedConsumables.get("pl_healByPot") == null) {
            SpellData sd = createSpellData("pl_healByPot", player, 1);
            sd.plName = "pl_healByPot";
            sd.isItem = true;
            loadedConsumables.put("pl_healByPot", sd);
            PLAYER_CDS.put(sd.name, new SpellsComponent.Cooldown(sd.cd, 0, (long) (sd.castTime * 1e9f)));

            sd = createSpellData("pl_radByPot", player, 1);
            sd.plName = "pl_radByPot";
            sd.isItem = true;
            loadedConsumables.put("pl_radByPot", sd);
            PLAYER_CDS.put(sd.name, new SpellsComponent.Cooldown(sd.cd, 0, (long) (sd.castTime * 1e9f)));

            sd = createSpellData("pl_healByPot", player, 1);
            sd.plName = "pl_healByPot";
            sd.isItem = true;
            loadedConsumables.put("pl_mpByPot", sd);
            PLAYER_CDS.put(sd.name, new SpellsComponent.Cooldown(sd.cd, 0, (long) (sd.castTime * 1e9f)));

            // The empty slot placeholder gets no PLAYER_CDS entry and no caster id from this
            // method.
            loadedConsumables.put("pl_empty_slot", assets.createSpellData("pl_empty_slot",-1));
        } else {
            for (SpellData consumable : loadedConsumables.values()) {
                consumable.casterId = player.getId();
            }
        }
    }

    /**
     * Compares the loaded list with template.spellSlots by position. Loaded names carry the
     * three-character pl_ prefix, which substring(3) strips, so pl_fireball is compared with
     * fireball. A slot missing from spellGrid is not checked at all, which leaves only the list
     * size and the slots the grid knows to decide the result; a name or point mismatch on a known
     * slot returns false.
     */
    public static boolean compareSpells(List<SpellData> loadedPlayerSpells, CharacterTemplate template) {
        final Array<String> selectedPlayerSpells = template.spellSlots;
        log.debug("loaded spell size={}, selected spell size={}", loadedPlayerSpells.size(), selectedPlayerSpells.size);
        if (loadedPlayerSpells.size() != selectedPlayerSpells.size) {
            return false;
        }
        for (int i = 0; i < loadedPlayerSpells.size(); i++) {
            SpellData spellData = loadedPlayerSpells.get(i);
            String selectedName = selectedPlayerSpells.get(i);
            log.debug("loaded spell={} vs {}", spellData.name.substring(3, spellData.name.length()), selectedName);
            boolean same = spellData.name.substring(3, spellData.name.length()).equals(selectedName);
            GridItem item = template.spellGrid.find(selectedName);
            if (item != null) {
                if (!same || spellData.spellPoints != item.curPoints) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds new SpellData on each call for every passive slot that is neither empty nor
     * empty_slot. Unlike spells, passives are not cached and get no cooldowns.
     */
    public Collection<SpellData> createPassivesForPlayer(CharacterTemplate template, Entity player){
        log.debug("[SpellCreator] createPassivesForPlayer() selected spells : {}", template.passiveSlots);

        Collection<SpellData> passives = new ArrayList<>(template.passiveSlots.size);

        for(String slotName: template.passiveSlots) {
            if (!slotName.isEmpty() && !"empty_slot".equals(slotName)) {

                // create sd for abilities that are unlocked

                final GridItem item = template.passiveGrid.find(slotName);
                int points = -1;
                if (item != null) points = item.curPoints;

                final SpellData sd = createSpellData("pl_" + slotName, player, points);
                sd.plName = "pl_" + slotName;
                passives.add(sd);
            }
        }

        return passives;
    }

    /**
     * Creates spell data from the {@link ItemData#passives} and {@link ItemData#passivesRanks} of the first two equip slots
     * */
    public Collection<SpellData> createItemBonuses(CharacterTemplate template, Entity player){
        log.debug("[SpellCreator] createPassivesForPlayer() selected spells : {}", template.equipSlots);
        Collection<SpellData> bonuses = new ArrayList<>(template.equipSlots.size);

        // Slot 0 is read as the helmet and slot 1 as the armor, so equipSlots needs at least two
        // entries.
        final ItemData helmetItem = assets.equipAssetsService.load(template.equipSlots.get(0));
        final ItemData armorItem = assets.equipAssetsService.load(template.equipSlots.get(1));


        Array<String> passives = new Array<>();
        Array<Integer> ranks = new Array<>();
        // Both lists add armor first and then helmet, so passives.get(i) pairs with ranks.get(i);
        // each item's passivesRanks must be at least as long as its passives.
        passives.addAll(armorItem.passives);
        passives.addAll(helmetItem.passives);
        ranks.addAll(armorItem.passivesRanks);
        ranks.addAll(helmetItem.passivesRanks);

        for (int i = 0; i < passives.size; i++) {
            bonuses.add(createSpellData(passives.get(i), player, ranks.get(i)));
        }

        return bonuses;
    }


    /**
     * Builds a spell entity straight from asset data with -1 points. It copies type, caster,
     * names, damage, animation and states into four components, adds a BuffComponent for BUFF
     * spells, and registers the entity with the engine.
     */
    @Deprecated
    public Entity createForEnemy(String name, Entity parent) {
        SpellData spellData = assets.createSpellData(name, -1);
        Entity spell = engine.createEntity();
        log.debug("SD: {}", spellData);
        SpellComponent spellComponent = engine.createComponent(SpellComponent.class);
        SpellDamageComponent spellDamageComponent = engine.createComponent(SpellDamageComponent.class);
        SpellAnimationComponent spellAnimationComponent = engine.createComponent(SpellAnimationComponent.class);
        SpellStateComponent spellStateComponent = engine.createComponent(SpellStateComponent.class);

        spellComponent.type = spellData.type;
        spellComponent.caster = parent;
        spellComponent.name = spellData.name;
        spellComponent.plName = spellData.plName;
        spellDamageComponent.dmg = spellData.damage;
        spellAnimationComponent.projectileAC = spellData.projectileAC;
        log.debug("[enemy] spellAnimationComponent.projectileAC {}", spellAnimationComponent.projectileAC);
        log.debug("[player] spellAnimationComponent.projectileAC {}", spellAnimationComponent.projectileAC.animations);
        spellStateComponent.cast = spellData.cast;
        spellStateComponent.effect = spellData.effect;
        spellStateComponent.projectile = spellData.projectile;

        if (spellData.type == SpellType.BUFF){
            BuffComponent buffComp = engine.createComponent(BuffComponent.class);
            buffComp.init(spellData);
            spell.add(buffComp);
        }

        spell.add(spellComponent);
        spell.add(spellDamageComponent);
        spell.add(spellAnimationComponent);
        spell.add(spellStateComponent);
        engine.addEntity(spell);
        log.debug("Spell created for ENEMY with entity id = {}", spell.getId());
        return spell;
    }


    /**
     * Load {@link SpellData} by name, assign casterId and return it
     *
     * @param spellName
     * @param caster
     */
    public SpellData createSpellData(String spellName, Entity caster) {
        // Passes -1 points, the same value used when a slot has no grid item.
        return createSpellData(spellName, caster, -1);
    }

    /**
     * Load {@link SpellData} by name, assign casterId and current spellPoints, and return it
     *
     * @param spellName
     * @param caster
     * @param currentPoints - is used for loading SpellData(level\rank)
     */
    public SpellData createSpellData(String spellName, Entity caster, int currentPoints) {
        log.debug("[SpellCreator] Enter createSpellData for {} casterID = {}", spellName, caster.getId());
        SpellData spellData = assets.createSpellData(spellName, currentPoints);

        spellData.casterId = caster.getId();
        // Runs after casterId is set; only enemy casters can have their loaded data changed here.
        tryToOverrideSpell(caster, spellName , spellData);

        return spellData;
    }

    /**
     * Checks run in this order: disabled spells are dropped, then resources, then cooldowns. While
     * cooldowns are on, PLAYER_CDS must hold an entry for the spell name. The caster id must still
     * lead to an entity, or checkResources fails and the message shows.
     */
    public void castPlayerSpell(SpellData spellData){
        log.debug("[SpellCreator] Enter castPlayerSpell for {}", spellData);
        if (!spellData.enabled) {
            return;
        }
        SpellsComponent.Cooldown playerCD = PLAYER_CDS.get(spellData.name);
        Entity player = engine.getEntity(spellData.casterId);
        CasterComponent casterComp = Mappers.casterMapper.get(player);

        if (!checkResources(player, spellData)) {
            BoundsDrawingSystem.showMessage("Not enough resources!");
            return;
        }

        if (!usePlayerCooldownsDEV) {
            SpellEventQueue.addSpellToQueue(spellData);
            return;
        }
        //while cooldowns are deactivated (coldblood), cast without using the cooldown, else check cds
        if (casterComp != null && casterComp.deactivateCDs) {
            BuffComponent coldbloodBuff = engine.getSystem(BuffsSystem.class).getColdbloodBuff();

            // Casts left in the coldblood buff: durationSpellCasts minus the casts made since it
            // was applied. With a duration of 3, applied at count 5 and now at count 7, that gives
            // 3 - 2 = 1, so this cast ends the buff and goes through the normal cooldown path
            // below.
            boolean isLastColdbloodCast = coldbloodBuff.durationSpellCasts - (casterComp.getCastsCount() - coldbloodBuff.applyTimeSpellCasts) == 1;
            if (isLastColdbloodCast) casterComp.deactivateCDs = false;

            // A free cast needs a ready cooldown, a spell that is not an item, a spellCd below
            // 10000000000 and a spell other than coldblood itself. It leaves isReady untouched, so
            // the spell stays castable.
            if (!isLastColdbloodCast && playerCD.isReady && !spellData.isItem && playerCD.spellCd < 10000000000l
                    && !"pl_coldblood".equals(spellData.plName)) {
                SpellEventQueue.addSpellToQueue(spellData);
                if (spellData.instant) casterComp.incCastCount(spellData);
                return;
            }
        }

        // Normal path: a ready spell is queued and its full spellCd is loaded into nanosLeft,
        // while a spell that is not ready is ignored without any message.
        if (playerCD.isReady) {
            SpellEventQueue.addSpellToQueue(spellData);
            playerCD.isReady = false;
            playerCD.nanosLeft = playerCD.spellCd;
            if (!spellData.isItem && spellData.instant && casterComp != null) {
                casterComp.incCastCount(spellData);
            }
        }
    }


    /**
     * Queues the spell with no resource or cooldown check.
     */
    public void castEnemySpell(SpellData spellData){
        log.debug("[SpellCreator] Enter castEnemySpell for {}", spellData);
        SpellEventQueue.addSpellToQueue(spellData);
    }

    /**
     * Only checks resource costs (radiation and hp). Doesn't check cooldowns
     */
    public boolean checkResources(Entity player, SpellData spellData){
        // A caster that no longer exists counts as lacking resources.
        if (player == null) return false;

        // Returns after the first cost that applies, so a spell with a radiation cost never has
        // its hp cost checked. A positive cost needs at least that much radiation (cost 3 passes
        // at 3), and -1 needs any radiation above 0. Other negative costs fall through to the hp
        // check, which passes only when hp is strictly above hpCost.
        if (Mappers.radiationMapper.has(player) && spellData.radiationCost != 0) {
            if (spellData.radiationCost > 0) {
                return Mappers.radiationMapper.get(player).curRadiation >= spellData.radiationCost;
            } else if (spellData.radiationCost == -1) {
                return Mappers.radiationMapper.get(player).curRadiation > 0;
            }
        }
        if (Mappers.hpMapper.has(player) && spellData.hpCost != 0){
            return spellData.isEnoughHp(Mappers.hpMapper.get(player).hp);
        }
        return true;
    }

    /**
     * Changes only an enemy whose spellDataOverride has an entry for this exact spell name,
     * including any pl_ prefix. That entry must hold a block value, which replaces the loaded
     * block.
     */
    private void tryToOverrideSpell(Entity caster, String name , SpellData spellData){
        if(!Mappers.enemyMapper.has(caster) )return;

        boolean isEnemyBossAndOverrideAvailable = Mappers.enemyMapper.get(caster).spellDataOverride != null &&
                Mappers.enemyMapper.get(caster).spellDataOverride.containsKey(name);

        if(isEnemyBossAndOverrideAvailable){
            spellData.block = Mappers.enemyMapper.get(caster).spellDataOverride.get(name).get("block").intValue();
        }
    }


}
