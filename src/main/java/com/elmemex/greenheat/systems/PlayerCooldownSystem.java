/*
 * Each frame counts down the cooldown, looked up by name in PLAYER_CDS, of every player spell and
 * consumable. Frame seconds are converted to nanoseconds, and a cooldown is marked ready once its
 * remaining time drops below zero.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.elmemex.greenheat.components.SpellsComponent;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;

public class PlayerCooldownSystem extends EntitySystem {

	@Override
	public void update (float dt) {
		for (int i = 0; i < SpellCreator.PLAYER_SPELLS.size(); ++i){
			SpellData spell = SpellCreator.PLAYER_SPELLS.get(i);
			this.updateCooldown(spell, dt);
		}
		for (String key: SpellCreator.PLAYER_CONSUMABLES.keySet()) {
			SpellData potion = SpellCreator.PLAYER_CONSUMABLES.get(key);
			this.updateCooldown(potion, dt);
		}
	}

	private void updateCooldown (SpellData data, float dt) {
		SpellsComponent.Cooldown cd = SpellCreator.PLAYER_CDS.get(data.name);
		if (cd != null && !cd.isReady) {
			// For example, dt 0.016 subtracts 16,000,000 nanoseconds.
			cd.nanosLeft -= dt * 1_000_000_000; // dt в наносекундах

			if (cd.nanosLeft < 0) {
				cd.isReady = true;
			}
		}
	}
}
