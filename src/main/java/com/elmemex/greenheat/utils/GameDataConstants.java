/*
 * Fixed name lists for maps, spells, enemies and inobs. EnemyBuilder reads RANGE_ENEMIES to decide
 * which enemies shoot and uses NAMES_ENEMIES as its spawn roster.
 */
package com.elmemex.greenheat.utils;

public interface GameDataConstants {
	/**
	 * Twenty-five map names: five numbered levels for each of five areas.
	 */
	String[] GAME_MAPS = new String[]{"forest (1)", "forest (2)", "forest (3)", "forest (4)", "forest (5)",
			"sewer (1)", "sewer (2)", "sewer (3)", "sewer (4)", "sewer (5)",
			"military base (1)", "military base (2)", "military base (3)", "military base (4)", "military base (5)",
			"city (1)", "city (2)", "city (3)", "city (4)", "city (5)",
			"astral (1)","astral (2)","astral (3)","astral (4)","astral (5)",};
	String [] NAMES_SPELLS = new String []{"fireball","blast","ring_of_fire","blink","heal","last_stand","shield","dragon_strike","slow",
			"radio_shield","coldblood","empower","vengeance_bar","astral","blastwave","cheat_death","coup_de_grace",
			"power_strike","escaping","find_weakness","one_man_army","restoration","viper_strike","spin","intercept",
			"absorb","radiobolt","alpha_decay","chain_destruction","gamma_ray","nuclear_reaction","nuclear_strike",
			"radio_crowbar","radioactive_fury","stalker_strike","half_life_strike","radioactivity","vitality","second_chance",
			"vampirism","mutation","random_division","division","radio_discharge","low_radiation"};

	/**
	 * Names must match enemiesData keys exactly, because rangeMob compares with case-sensitive
	 * equals; each match gets a RangeAttackComponent.
	 */
	static String[] RANGE_ENEMIES = new String[]{"sniper_swat","range_gang","XZZ_strelyator_GTR","XZZ_streyator_M","infiltrator_3000","radukevich_t799","zombie_scientist"};

	/**
	 * These are the same three names that createEnemy's switch gives an ExplosiveBehavior; that
	 * switch uses literals, so both places need the same edit.
	 */
	static String[] EXPLOSIVE_ENEMIES = new String[]{"mutant_explosive","P_02_bomb","zombie_crawler"};
	/**
	 * 33 names whose order sets the timed spawn order in createAndPushAllEnemies and the cycle in
	 * createAndPushNextEnemy.
	 */
	public static String[] NAMES_ENEMIES = new String[]{"banshee","bear","big_anomaly","explosive_haunt","gang","ghost","ghost_warrior","heavy_swat","infiltrator_3000",
			"mutant_bear","mutant_big","mutant_explosive","mutant_gang","mutant_rat","mutant_swat",
			"P_02_bomb","panther","radukevich_t799","range_gang","rat","sniper_swat","swat","wolf","wolf_alpha",
			"XZZ_strelyator_GTR","XZZ_streyator_M","zombie_bear","zombie_crawler","zombie_fat","zombie_gang",
			"zombie_scientist","zombie_swat"
			,"defensive_suit"
	};
	/**
	 * The four names that createINOB's switch handles.
	 */
	String [] NAMES_INOBS = new String []{"trap","chest","hpPot","radPot"};
}
