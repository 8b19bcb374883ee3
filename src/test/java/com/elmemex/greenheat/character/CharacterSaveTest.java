/*
 * Saves characters built as CharacterTemplate.create builds them, then loads them back through the
 * character screen and compares the result or reads the hub's widgets. Each test deletes any
 * earlier save file first, registers the character with CharacterLoader and makes it current in
 * CharHolder before saveChar writes its dataFile. The first test reads the loaded character back
 * from CharHolder. The second opens the character screen and reads its private rootStage by
 * reflection to find the counter labels stacked over slot buttons.
 */
package com.elmemex.greenheat.character;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.skills.grid.Grid;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.CharacterLoader;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * A character made as the creator makes it is saved, and the hub's load path reads it back unchanged
 * and shows it.
 */
public class CharacterSaveTest {

    @Test
    public void createdCharacterLoadsBackWithItsGridsSlotsAndGold() {
        Saquan game = TestGdx.startGame();
        // Deleting the file first means the load below can only read what this test writes.
        Gdx.files.local("saves/Keeper.json").delete();

        CharacterTemplate created = CharacterTemplate.create("Keeper", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        created.gold = 123;
        created.spellGrid.find("heal").curPoints = 2;
        // Registering the template lets CharacterLoader.find("Keeper") return it below; saveChar
        // then writes the current character to its dataFile.
        CharacterLoader.getInstance().store(created);
        CharHolder.getInstance().setCharacterTemplate(created);
        CharHolder.getInstance().saveChar(created.dataFile);

        game.screenTransition.CHARACTER_SCREEN.setLightCharacter(CharacterLoader.getInstance().find("Keeper"));
        // loadCharacter reads the light character set just above, so the two calls must stay in
        // this order.
        game.screenTransition.CHARACTER_SCREEN.loadCharacter();
        CharacterTemplate loaded = CharHolder.getInstance().getCharacterTemplate();

        // The loaded character must be a new object, which shows that it was read back and not
        // reused.
        assertNotSame(created, loaded);
        assertEquals("Keeper.json", loaded.dataFile);
        assertEquals(123, loaded.gold);
        // These are the spell slots that create gives a new mystic; the empty ones keep the
        // empty_slot name through the save.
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
        // A new character has one heal potion, so itemsCount must survive the round trip.
        assertEquals(Integer.valueOf(1), loaded.itemsCount.get(CharacterTemplate.HEAL_BY_POT));
        assertEquals(25, loaded.levels.size);
    }

    @Test
    public void hubShowsEachPotionCountOnItsOwnSlotWhenTheWeaponSlotIsEmpty() throws Exception {
        Saquan game = TestGdx.startGame();
        Gdx.files.local("saves/Unarmed.json").delete();
        CharacterTemplate unarmed = CharacterTemplate.create("Unarmed", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        // With slot 0 set to empty_slot, the potions' counters would show on the wrong buttons if
        // they were placed by position among filled slots.
        unarmed.equipSlots.set(0, "empty_slot");
        unarmed.consumablesGrid.find(CharacterTemplate.RAD_BY_POT).curPoints = 5;
        CharacterLoader.getInstance().store(unarmed);
        CharHolder.getInstance().setCharacterTemplate(unarmed);
        CharHolder.getInstance().saveChar(unarmed.dataFile);

        game.screenTransition.toCharacterScreen(CharacterLoader.getInstance().find("Unarmed"));
        // rootStage is private in UIAbstractScreen, so reflection is the only way to read it.
        Field rootStage = UIAbstractScreen.class.getDeclaredField("rootStage");
        rootStage.setAccessible(true);
        Group root = ((Stage) rootStage.get(game.getScreen())).getRoot();

        // item-2 shows the single heal potion and item-3 shows the 5 points set on the rad potion,
        // each on its own slot.
        assertEquals("1", counter(root.findActor("item-2")));
        assertEquals("5", counter(root.findActor("item-3")));
    }

    /** The point counter drawn over a slot button, or null when it has none. */
    private static String counter(Actor slot) {
        // Counters are drawn in a Stack that wraps the button, so a button with any other parent
        // has no counter.
        if (!(slot.getParent() instanceof Stack)) {
            return null;
        }
        Array<Label> labels = new Array<>();
        TestGdx.collect(slot.getParent(), Label.class, labels);
        // Takes the first Label found in the Stack as the counter's text.
        return labels.first().getText().toString();
    }

    private static String points(Grid grid) {
        // Builds a "name=points " string in grid.items order, so any change in names, points or
        // order makes the two strings differ.
        StringBuilder sb = new StringBuilder();
        for (GridItem item : grid.items) {
            sb.append(item.name).append('=').append(item.curPoints).append(' ');
        }
        return sb.toString();
    }
}
