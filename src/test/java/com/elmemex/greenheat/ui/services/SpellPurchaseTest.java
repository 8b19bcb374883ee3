/*
 * Drives the spell screen of a headless game with clicks and a drag, and checks the character's
 * gold, spell ranks, save file and slot order. The character is stored, made current and saved
 * before the screens open, and the assertions then follow the character that CharHolder returns.
 * Heal is bought three times: at 0 gold, after 100 is added, and once more. Only the middle
 * purchase may take gold and add a rank. stageOf reaches the current screen's private stage and is
 * shared with SlotMachineSpinTest.
 */
package com.elmemex.greenheat.ui.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.ui.common.common.GridItemButton;
import com.elmemex.greenheat.ui.common.spells.SpellSlotsComponent;
import com.elmemex.greenheat.utils.CharacterLoader;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * Buying a spell rank on the spell screen: refused without gold, one rank with it; a spell with a
 * bought rank still fills one slot only.
 */
public class SpellPurchaseTest {

    @Test
    public void buyingHealNeedsItsPriceAndAddsOneRank() throws Exception {
        Saquan game = TestGdx.startGame();
        CharacterTemplate created = CharacterTemplate.create("Buyer", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        CharacterLoader.getInstance().store(created);
        CharHolder.getInstance().setCharacterTemplate(created);
        CharHolder.getInstance().saveChar(created.dataFile);
        game.screenTransition.toCharacterScreen(created);
        game.screenTransition.toSpellSelectScreen(2);
        game.getScreen().render(0.1f);
        Stage stage = stageOf(game);
        CharacterTemplate character = CharHolder.getInstance().getCharacterTemplate();

        // A spell is selected first, because buyButton buys for the selected one.
        TestGdx.click(((GridItemButton) stage.getRoot().findActor("heal")).button);
        TestGdx.click(stage.getRoot().findActor("buyButton"));
        // A new mystic has no gold here, so this first purchase must be refused.
        assertEquals(0, character.gold);
        assertEquals(0, character.spellGrid.find("heal").curPoints);

        character.addGold(100);
        TestGdx.click(stage.getRoot().findActor("buyButton"));
        // The first heal rank costs 100 - 90 = 10 gold.
        assertEquals(90, character.gold);
        assertEquals(1, character.spellGrid.find("heal").curPoints);
        // the next rank needs level 3
        TestGdx.click(stage.getRoot().findActor("buyButton"));
        assertEquals(90, character.gold);
        assertEquals(1, character.spellGrid.find("heal").curPoints);

        // Read from the save file, so this shows the purchase was written to disk and not only
        // kept in memory.
        MysticTemplate saved = new Json().fromJson(MysticTemplate.class, Gdx.files.local("saves/Buyer.json"));
        assertEquals(90, saved.gold);
        assertEquals(1, saved.spellGrid.find("heal").curPoints);

        // a rank of the slotted fireball, then fireball dragged from the list onto the third slot
        character.lvl = 2;
        Group list = stage.getRoot().findActor("spellTableComponent");
        // Taken from the list, so the click and the drag start there rather than at the slotted
        // fireball.
        Actor fireball = ((GridItemButton) list.findActor("fireball")).button;
        TestGdx.click(fireball);
        TestGdx.click(stage.getRoot().findActor("buyButton"));
        assertEquals(2, character.spellGrid.find("fireball").curPoints);
        SpellSlotsComponent slots = stage.getRoot().findActor("spellSlotsComponent");
        TestGdx.drag(fireball, slots.buttonGroup.getButtons().get(2));
        // The slots are checked after hide(), and the assertion relies on hide() to write them
        // back to the character.
        game.getScreen().hide();
        // Fireball appears once, in the third slot, even with a bought rank.
        assertEquals(new Array<>(new String[]{"empty_slot", "shield", "fireball", "empty_slot"}), character.spellSlots);
    }

    /**
     * Throws NoSuchFieldException if rootStage is renamed, and IllegalArgumentException if the
     * current screen is not a UIAbstractScreen.
     */
    static Stage stageOf(Saquan game) throws Exception {
        Field field = UIAbstractScreen.class.getDeclaredField("rootStage");
        field.setAccessible(true);
        return (Stage) field.get(game.getScreen());
    }
}
