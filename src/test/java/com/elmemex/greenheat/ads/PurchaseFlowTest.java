/*
 * Drives the gold shop's purchase path through the game's purchase manager and checks gold, the
 * wait window and the completed-purchase flag. Setup starts the game, makes a fresh mystic the
 * current character in CharHolder, builds the money shop window on a new stage and creates its
 * money rows. Tests either call purchaseManager.purchase and then render the shop's purchase
 * loading window by hand, or pay an order directly through TestGdx.store. TestGdx.runPosted runs
 * the runnables the store posted for the next frame. EngineWorldWrapper's goldToAdd is shared
 * state that each test sets before paying.
 */
package com.elmemex.greenheat.ads;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.windows.LoadingWindow;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gold shop's purchase flow through the program's purchaser and observer, over the store stand-in.
 */
public class PurchaseFlowTest {
    private Saquan game;
    private CharacterTemplate buyer;
    private MoneyShopWindowCreator shop;

    @Before
    public void openShop() {
        game = TestGdx.startGame();
        buyer = CharacterTemplate.create("Buyer", CharacterClass.MYSTIC, new StoryLevelService().generateEmptyLevels());
        CharHolder.getInstance().setCharacterTemplate(buyer);

        shop = new MoneyShopWindowCreator(game, I18NBundleHolder.getInstance().bundle, new Stage(game.uiViewport));
        shop.createWindow();
        // Money rows are created only after these two checks, so a missing purchase manager or
        // rows that already exist fail here rather than in the tests.
        assertTrue(game.purchaseManager.installed());
        assertTrue(shop.isNeedCreateMoneyRows());
        shop.createMoneyRows();
    }

    @Test
    public void unpaidPurchaseGrantsNoGoldAndClosesTheWaitWindow() throws InterruptedException {
        int gold = buyer.gold;
        // A grant would add 40 here, so the final equality with the starting gold shows that no
        // grant ran for the unpaid purchase.
        EngineWorldWrapper.getInstance().goldToAdd = 40;
        game.purchaseManager.purchase(game.purchaseManager.getGold40());

        LoadingWindow wait = shop.getPurchaseLoadingWindow();
        // The wait window is expected on the stage only after this much time has passed, as the
        // assert after render checks.
        Thread.sleep(600);
        wait.render();
        assertNotNull(wait.window.getStage());

        // The store answers on the next frame.
        TestGdx.runPosted();
        wait.render();

        // Once the store has answered and a frame has rendered, the window is off its stage.
        assertNull(wait.window.getStage());
        assertEquals(gold, buyer.gold);
    }

    @Test
    public void aPurchaseAnsweredBeforeTheWaitWindowLeavesItForTheNextPurchase() throws InterruptedException {
        LoadingWindow wait = shop.getPurchaseLoadingWindow();
        // The answer runs at once, before the wait window's delay has passed, so the render below
        // finds no window to show.
        game.purchaseManager.purchase(game.purchaseManager.getGold40());
        TestGdx.runPosted();
        Thread.sleep(600);
        wait.render();
        assertNull(wait.window);

        // past the purchaser's one-second guard against repeated taps
        Thread.sleep(500);
        game.purchaseManager.purchase(game.purchaseManager.getGold40());
        Thread.sleep(600);
        wait.render();

        // The same LoadingWindow object now holds a window again, so the earlier early answer did
        // not disable it.
        assertNotNull(wait.window);
        assertNotNull(wait.window.getStage());
    }

    @Test
    public void paidOrderGrantsTheBagOnce() {
        int gold = buyer.gold;
        EngineWorldWrapper.getInstance().goldToAdd = 135;

        // Paying the same order id twice checks that a duplicate order grants its bag only once,
        // so gold rises by 135 rather than 270.
        TestGdx.store.pay(game.purchaseManager.getGold135(), "order-135");
        TestGdx.store.pay(game.purchaseManager.getGold135(), "order-135");

        assertEquals(gold + 135, buyer.gold);
        assertTrue(shop.isNeedCreatePurchaseCompletedWindow());
    }
}
