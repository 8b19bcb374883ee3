/*
 * Checks on a headless game that the slot machine screen pays a character exactly what
 * SlotMachineService computes when called directly. The first test seeds MathUtils.random the same
 * way twice: once before a direct draw on a twin character, and again before the ad reward starts
 * the screen's spin. Both draws therefore share one random sequence, and the two characters must
 * end equal. The second test checks the pair payout and the gold sum for a fixed result.
 */
package com.elmemex.greenheat.ui.services;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.ui.screens.SlotMachineScreen;
import com.elmemex.greenheat.ui.services.slotmachine.SlotMachineService;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * One spin of the slot machine, started through the ad stand-in, pays the character exactly what
 * SlotMachineService computes for the reels' result.
 */
public class SlotMachineSpinTest {
    /**
     * The first test asserts that this seed's draw pays gold, so any other seed must pay gold too.
     */
    private static final long SEED = 7;

    @Test
    public void aSpinPaysWhatTheServiceComputesOnce() throws Exception {
        Saquan game = TestGdx.startGame();
        CharacterTemplate player = newMystic("Spinner");
        CharHolder.getInstance().setCharacterTemplate(player);
        SlotMachineScreen screen = new SlotMachineScreen(game, player);
        game.setScreen(screen);
        screen.render(0.1f);
        TestGdx.runPosted();

        // the same draw on a twin character, straight through the service
        CharacterTemplate twin = newMystic("Twin");
        // The twin starts as the player does, so its state after processReward is what the screen
        // must leave on the player.
        SlotMachineService service = new SlotMachineService(twin);
        service.load();
        MathUtils.random.setSeed(SEED);
        Array<String> result = service.calcResult();
        service.processReward(result);
        // Without this, the gold comparison below would also pass if neither draw paid anything.
        assertTrue("this draw pays gold", twin.gold > 0);

        // Reseeded just before the reward, so the screen's spin repeats the twin's draw.
        MathUtils.random.setSeed(SEED);
        game.adsShower.showVideoReward(screen);
        TestGdx.runPosted();
        // the stage acts on the frame time, which a headless run does not advance: let the reels run here
        Stage stage = SpellPurchaseTest.stageOf(game);
        // Twenty frames of 0.25 s give 5 s of stage time for the reels to stop and pay.
        for (int frame = 0; frame < 20; frame++) {
            stage.act(0.25f);
            screen.render(0.25f);
        }

        // Matching gold, potions and history show one identical payout; paying twice would leave
        // the player with more gold.
        assertEquals(twin.gold, player.gold);
        assertEquals(twin.consumablesGrid.find("healByPot").curPoints, player.consumablesGrid.find("healByPot").curPoints);
        assertEquals(twin.consumablesGrid.find("radByPot").curPoints, player.consumablesGrid.find("radByPot").curPoints);
        assertEquals(twin.slotMachineHistory.size, player.slotMachineHistory.size);
    }

    @Test
    public void twoOfAKindPaysDoubleWhereSingleAndDoubleAreEqual() throws Exception {
        TestGdx.startGame();
        CharacterTemplate player = newMystic("Pairs");
        player.lvl = 10;
        CharHolder.getInstance().setCharacterTemplate(player);
        SlotMachineService service = new SlotMachineService(player);
        service.load();
        // The test's precondition is that, with the player at level 10, wolf's single and double
        // rewards are equal.
        assertEquals(service.findItem("wolf").singleReward, service.findItem("wolf").doubleReward);

        int gold = player.gold;
        // This result is a pair of wolves plus one gang, so gold must rise by exactly the two
        // listed rewards, with one history entry for each.
        Map<String, Integer> rewards = service.processReward(Array.with("wolf", "wolf", "gang"));

        assertEquals(service.findItem("wolf").doubleReward, (int) rewards.get("wolf"));
        assertEquals(gold + rewards.get("wolf") + rewards.get("gang"), player.gold);
        assertEquals(2, player.slotMachineHistory.size);
    }

    private static CharacterTemplate newMystic(String name) {
        // Fresh empty story levels each time, so player and twin start alike.
        return CharacterTemplate.create(name, CharacterClass.MYSTIC, new StoryLevelService().generateEmptyLevels());
    }
}
