/*
 * Holds one character's saved state (progression, gold, potion counts, equipped slots and skill
 * grids) and the hooks that pick player animation indices. create builds a fresh character of a
 * given class and fills its slots from that class's grids through GridUtils. Subclasses supply
 * base stats, spell lists and animation indices by overriding the cast methods and getAnimation.
 * Gold spending, gold gains and skill-point spending notify UiObservable with this template so
 * listeners can refresh. castAttack and the animation setters work through the EngineWorldWrapper
 * and StopWorld singletons, so the world's engine and player animation must exist first.
 */
package com.elmemex.greenheat.character.templates;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.combat.AttackType;
import com.elmemex.greenheat.combat.Combat;
import com.elmemex.greenheat.combat.TargetType;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.spriter.Player;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.ui.model.StoryLevelData;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineHistoryItem;
import com.elmemex.greenheat.utils.GridUtils;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

public class CharacterTemplate {

	/**
	 * Experience needed per level. addExp subtracts it and keeps the remainder.
	 */
	public static final int EXP_FOR_LVL = 100;

	/**
	 * Keys shared by itemsCount, consumablesSlots and equipSlots for the two potion kinds.
	 */
	public static final String HEAL_BY_POT = "healByPot";
	public static final String RAD_BY_POT = "radByPot";
	public final static Array<String> characterNames = new Array<>();

	public String name;
	/**
	 * Placeholder save name; create replaces it with the character name plus ".json".
	 */
	public String dataFile = "tempfile.json";
	public String characterClass;
	public int lvl;
	public int exp;
	public int gold = 0;
	public int randomLvl;
	public int storyLvl;
	public int skillPoints;
	public boolean forTutorial;
	public Array<SlotMachineHistoryItem> slotMachineHistory = new Array<>();
	public int usedHpPotionsCount = 0;
	public int usedRadPotionsCount = 0;

	public int fullHp;
	public int hp;
	public int dmg;
	private static final long ONE_SECOND = 1000000000L;
	public long cd;

	public long getCd() {
		return cd;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public void setCd(int cd) {
		this.cd = cd;
	}

	public Grid spellGrid;
	public Grid passiveGrid;
	public Grid weaponGrid;
	public Grid armorGrid;
	public Grid consumablesGrid;

	public Array<String> consumablesSlots;
	public Array<String> spellSlots;
	public Array<String> passiveSlots;
	public Array<String> equipSlots;
	public Array<String> spells;
	public Array<String> passives;
	public Array<StoryLevelData> levels;
	public Map<String, Integer> itemsCount;

	/**
	 * Example: name "Ann" with CYBORG gives dataFile "Ann.json", characterClass "cyborg" and a
	 * CyborgTemplate. Its constructor default name "cyborg" is then overwritten with "Ann".
	 */
	public static CharacterTemplate create(String name, CharacterClass characterClass, Array<StoryLevelData> levels) {
		String dataFile = name + ".json";
		String characterClassStr = characterClass.name().toLowerCase();

		CharacterTemplate ct = createCharacterByClass(characterClassStr);
		ct.name = name;
		ct.lvl = 1;
		ct.characterClass = characterClassStr;
		ct.dataFile = dataFile;

		// Array.set only replaces existing positions, so four placeholders give the slot
		// assignments below room for indices 0 to 3.
		String[] emptySlots = {"empty_slot", "empty_slot", "empty_slot", "empty_slot"};
		ct.spellSlots = new Array<>(emptySlots);
		ct.passiveSlots = new Array<>();
		ct.equipSlots = new Array<>(emptySlots);

		// Each new character starts with one heal and one rad potion, and "mpPot" starts at zero.
		int startingPotions = 1;
		ct.itemsCount = new HashMap<>();
		ct.itemsCount.put(CharacterTemplate.HEAL_BY_POT, startingPotions);
		ct.itemsCount.put(CharacterTemplate.RAD_BY_POT, startingPotions);
		ct.itemsCount.put("mpPot", 0);
		ct.consumablesSlots = new Array<>();
		ct.consumablesSlots.addAll(HEAL_BY_POT, RAD_BY_POT);

		ct.spellGrid = GridUtils.getInstance().getSpellGrid(ct.characterClass);
		ct.passiveGrid = GridUtils.getInstance().getPassiveGrid(ct.characterClass);
		ct.weaponGrid = GridUtils.getInstance().getWeaponGrid(ct.characterClass);
		ct.armorGrid = GridUtils.getInstance().getArmorGrid(ct.characterClass);
		ct.consumablesGrid = GridUtils.getInstance().getConsumablesGrid(ct.characterClass);

		// Spell slot 0 gets the grid's first active item and slot 1 the active item with ID 1.
		// Slots 2 and 3 stay "empty_slot".
		ct.spellSlots.set(0, GridUtils.getInstance().getFirstActiveItem(ct.spellGrid));
		ct.spellSlots.set(1, GridUtils.getInstance().getActiveItemByID(ct.spellGrid, 1));

		ct.equipSlots.set(0, GridUtils.getInstance().getFirstActiveItem(ct.weaponGrid));
		ct.equipSlots.set(1, GridUtils.getInstance().getFirstActiveItem(ct.armorGrid));
		// Equip slots 2 and 3 hold the potion keys rather than grid items.
		ct.equipSlots.set(2, HEAL_BY_POT);
		ct.equipSlots.set(3, RAD_BY_POT);

		ct.levels = levels;
		ct.slotMachineHistory = new Array<>();
		return ct;
	}

	/**
	 * Any other name falls back to the base class, whose cast methods all return 0.
	 */
	private static CharacterTemplate createCharacterByClass(String characterClass) {
		CharacterTemplate ct;
		switch (characterClass) {
			case "mystic": {
				ct = new MysticTemplate();
				break;
			}
			case "mutant": {
				ct = new MutantTemplate();
				break;
			}
			case "cyborg": {
				ct = new CyborgTemplate();
				break;
			}
			default:
				ct = new CharacterTemplate();
				break;
		}
		return ct;
	}

	/**
	 * The first entity is taken as the player, so the array must not be empty and the player needs
	 * a HIT animation. The HIT state and its return-to-run timer start only when the player is not
	 * already in HIT. The melee combat event is added on every call, and the method always returns
	 * true.
	 */
	public boolean castAttack(ImmutableArray<Entity> entities) {
		EngineWorldWrapper world = EngineWorldWrapper.getInstance();
		PooledEngine engine = world.getEngine();
		StopWorld stopWorld = StopWorld.getInstance();
		Entity player = entities.first();
		StateComponent state = player.getComponent(StateComponent.class);
		final Player playerAnimation = world.getPlayerAnimation();
		AnimationComponent anim = player.getComponent(AnimationComponent.class);

		// libGDX Timer delays are in seconds, so the run state returns once the hit animation's
		// full duration has passed.
		float duration = anim.animations.get(State.HIT).getAnimationDuration();

		if (state.get() != State.HIT) {
			state.set(State.HIT);
			playerAnimation.setAnimation(castHit());
			// return to running once the hit animation has finished
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					state.set(State.RUN);
					playerAnimation.setAnimation(castRun());
					stopWorld.smartResume(player, engine);
				}
			}, duration);
		}
		Combat.addEvent(player, TargetType.ENEMY, AttackType.MELEE);
		return true;
	}

	/**
	 * The base version returns the vs field, which stays null unless assigned. Both subclasses
	 * build new settings on each call instead.
	 */
	public VisualSettings getVisualSettings() {
		return vs;
	}

	public VisualSettings vs;

	public static class VisualSettings {
		public float scale;
		public float x;
		public float y;
	}

	/**
	 * -1 is the base result. Subclasses map spell states and types to their own indices.
	 */
	public int getAnimation(State state, SpellData spellData) {
		return -1;
	}

	/**
	 * The index comes from the template registered in the world, not from this object, so the
	 * override that runs is the world's template's.
	 */
	public void setSpellAnimation(State spell, SpellData spellData) {
		int animation = EngineWorldWrapper.getInstance().getCharacterTemplate().getAnimation(spell, spellData);
		EngineWorldWrapper.getInstance().getPlayerAnimation().setAnimation(animation);
	}

	public void setRunAnimation() {
		int animation = EngineWorldWrapper.getInstance().getCharacterTemplate().castRun();
		EngineWorldWrapper.getInstance().getPlayerAnimation().setAnimation(animation);
	}

	/**
	 * Base animation indices are all 0. Subclasses override those they support.
	 */
	public int castHit() {
		return 0;
	}

	public int castRun() {
		return 0;
	}

	public int castRange() {
		return 0;
	}

	public int castSelf() {
		return 0;
	}

	public int castAOE() {
		return 0;
	}

	public int castBuff() {
		return 0;
	}

	public int castDebuff() {
		return 0;
	}

	public int castDie() {
		return 0;
	}

	public int castJump() {
		return 0;
	}

	public int castProjectile() {
		return 0;
	}

	/**
	 * Example: with gold 10, a cost of 10 leaves 0 and returns true, and a cost of 11 returns
	 * false with no change and no notification.
	 */
	public boolean spendMoney(int cost) {
		if (gold >= cost) {
			gold -= cost;
			UiObservable.getInstance().notifyWithData(this);
			return true;
		}
		return false;
	}

	public boolean isSkillPointsGreaterThanZero() {
		return skillPoints > 0;
	}

	public int getSkillPointCount() {
		return skillPoints;
	}

	public boolean spendSkillPoint() {
		if (isSkillPointsGreaterThanZero()) {
			skillPoints -= 1;
			UiObservable.getInstance().notifyWithData(this);
			return true;
		}
		return false;
	}

	public void increaseRndLvl() {
		randomLvl++;
	}

	public void increaseStoryLvl() {
		storyLvl++;
	}

	/**
	 * Only one level is gained per call. Example: exp 90 plus 250 gives lvl+1 and exp 240, which
	 * stays above the threshold until the next addExp.
	 */
	public void addExp(int exp) {
		this.exp += exp;
		if (getExp() >= EXP_FOR_LVL) {
			lvl++;
			skillPoints++;
			this.exp = getExp() - EXP_FOR_LVL;
		}
	}


	/**
	 * Clears only the per-use counters; the potion stock in itemsCount is unchanged.
	 */
	public void resetUsedPots() {
		usedRadPotionsCount = 0;
		usedHpPotionsCount = 0;
	}

	public void increaseHpPots() {
		increaseItemCount(HEAL_BY_POT);
	}

	public void increaseHpPots(int potionCount) {
		for (int i = 0; i < potionCount; i++) {
			increaseItemCount(HEAL_BY_POT);
		}
	}

	/**
	 * The key must be in itemsCount, or unboxing the null from get throws. Example: healByPot 2
	 * becomes 1 and usedHpPotionsCount rises by one.
	 */
	public boolean consume(String key) {
		if (itemsCount.get(key) > 0) {
			itemsCount.put(key, itemsCount.get(key) - 1);
			if (HEAL_BY_POT.equals(key)) {
				usedHpPotionsCount++;
			} else if (RAD_BY_POT.equals(key)) {
				usedRadPotionsCount++;
			}
			return true;
		}
		return false;
	}

	public void increaseRadPots() {
		increaseItemCount(RAD_BY_POT);
	}

	public void increaseRadPots(int potionsCount) {
		for (int i = 0; i < potionsCount; i++) {
			increaseItemCount(RAD_BY_POT);
		}
	}

	/**
	 * A missing key starts from 0, so the first increase stores 1.
	 */
	private void increaseItemCount(String key) {
		int val = 0;
		if (itemsCount.containsKey(key)) {
			val = itemsCount.get(key);
		}
		itemsCount.put(key, ++val);
	}


	public int getStoryLvl() {
		return storyLvl;
	}

	public void setStoryLvl(int storyLvl) {
		this.storyLvl = storyLvl;
	}

	public void addGold(int gold) {
		LoggerExt.getLogger().error("Add gold={} prev={}", gold, this.gold);
		this.gold += gold;
		UiObservable.getInstance().notifyWithData(this);
	}

	public int getRandomLvl() {
		return randomLvl;
	}

	public void setRandomLvl(int randomLvl) {
		this.randomLvl = randomLvl;
	}

	public static Array<String> getCharacterNames() {
		return characterNames;
	}

	static {
		characterNames.addAll("Mystic", "Cyborg", "Mutant");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getDmg() {
		return dmg;
	}

	public void setDmg(int dmg) {
		this.dmg = dmg;
	}

	public int getLvl() {
		return lvl;
	}

	public void setLvl(int lvl) {
		this.lvl = lvl;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}


	public Array<String> getSpells() {
		return spells;
	}

	public void setSpells(Array<String> spells) {
		this.spells = spells;
	}

	public Array<String> getPassives() {
		return passives;
	}

	public void setPassives(Array<String> passives) {
		this.passives = passives;
	}


	/**
	 * The base class always reports the cooldown as not spent.
	 */
	public boolean attackCooldownSpent() {
		return false;
	}


	@Override
	public String toString() {
		return "CharacterTemplate{" +
				"name='" + name + '\'' +
				", dataFile='" + dataFile + '\'' +
				", characterClass='" + characterClass + '\'' +
				", hp=" + hp +
				", dmg=" + dmg +
				", lvl=" + lvl +
				", randomLvl=" + randomLvl +
				", skillPoints=" + skillPoints +
				", exp=" + exp +
				", gold=" + gold +
				", spells=" + spells +
				", spellSlots=" + spellSlots +
				", passives=" + passives +
				", passiveSlots=" + passiveSlots +
				'}';
	}
}
