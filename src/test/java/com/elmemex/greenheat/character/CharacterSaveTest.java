package com.elmemex.greenheat.character;

import com.badlogic.gdx.Gdx;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.CharacterLoader;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * A character made as the creator makes it is saved, and the hub's load path reads it back unchanged.
 */
public class CharacterSaveTest {

    @Test
    public void createdCharacterLoadsBackWithItsGridsSlotsAndGold() {
        Saquan game = TestGdx.startGame();
        Gdx.files.local("saves/Keeper.json").delete();

        CharacterTemplate created = CharacterTemplate.create("Keeper", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        created.gold = 123;
        created.spellGrid.find("heal").curPoints = 2;
        CharacterLoader.getInstance().store(created);
        CharHolder.getInstance().setCharacterTemplate(created);
        CharHolder.getInstance().saveChar(created.dataFile);

        game.screenTransition.CHARACTER_SCREEN.setLightCharacter(CharacterLoader.getInstance().find("Keeper"));
        game.screenTransition.CHARACTER_SCREEN.loadCharacter();
        CharacterTemplate loaded = CharHolder.getInstance().getCharacterTemplate();

        assertNotSame(created, loaded);
        assertEquals("Keeper.json", loaded.dataFile);
        assertEquals(123, loaded.gold);
        assertEquals("[fireball, shield, empty_slot, empty_slot]", loaded.spellSlots.toString());
        assertEquals(created.spellSlots, loaded.spellSlots);
        assertEquals(created.passiveSlots, loaded.passiveSlots);
        assertEquals("[mystic_weapon_11, mystic_armor_11, healByPot, radByPot]", loaded.equipSlots.toString());
        assertEquals(created.consumablesSlots, loaded.consumablesSlots);
        assertEquals(points(created.spellGrid), points(loaded.spellGrid));
        assertEquals(points(created.passiveGrid), points(loaded.passiveGrid));
        assertEquals(points(created.weaponGrid), points(loaded.weaponGrid));
        assertEquals(points(created.armorGrid), points(loaded.armorGrid));
        assertEquals(points(created.consumablesGrid), points(loaded.consumablesGrid));
        assertEquals(Integer.valueOf(1), loaded.itemsCount.get(CharacterTemplate.HEAL_BY_POT));
        assertEquals(25, loaded.levels.size);
    }

    private static String points(Grid grid) {
        StringBuilder sb = new StringBuilder();
        for (GridItem item : grid.items) {
            sb.append(item.name).append('=').append(item.curPoints).append(' ');
        }
        return sb.toString();
    }
}
