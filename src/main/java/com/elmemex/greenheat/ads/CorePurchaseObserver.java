/*
 * Reacts to gdx-pay store callbacks by raising flags on the money shop window creator and hiding
 * its purchase loading window. On a completed purchase it adds gold to the current character and
 * saves it. A static map of order ids is checked and filled under a class-wide lock, so each order
 * pays out at most once across every observer instance.
 */
package com.elmemex.greenheat.ads;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.screens.CharacterScreen;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CorePurchaseObserver implements PurchaseObserver {
    protected final LoggerExt log = LoggerExt.getLogger();
    private MoneyShopWindowCreator moneyShopWindow;
    /**
     * Static, so an order seen by one observer counts as handled for all of them. Nothing in this
     * class removes entries, so they last for the whole process.
     */
    private static final ConcurrentHashMap<String, Boolean> handledOrders = new ConcurrentHashMap<String, Boolean>();

    public CorePurchaseObserver(MoneyShopWindowCreator moneyShopWindow) {
        super();
        this.moneyShopWindow = moneyShopWindow;
    }

    @Override
    public void handleInstall() {
        log.error("CorePurchaseObserver handleInstall");
        // Only raises the flag on the creator; no UI is built in this callback.
        moneyShopWindow.setNeedCreateMoneyRows(true);
    }

    @Override
    public void handleInstallError(Throwable e) {
        log.error("CorePurchaseObserver handleInstallError={}", e);
        closePurchaseLoadingWindow();
        // Errors close the loading window and ask for the error window, while a cancel only closes
        // it.
        moneyShopWindow.setNeedCreateErrorWindow(true);
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        log.error("CorePurchaseObserver handleRestore={}", Arrays.toString(transactions));
    }

    @Override
    public void handleRestoreError(Throwable e) {

    }

    @Override
    public void handlePurchaseError(Throwable e) {
        log.error("CorePurchaseObserver handlePurchaseError={}", e);
        closePurchaseLoadingWindow();
        moneyShopWindow.setNeedCreateErrorWindow(true);
    }

    @Override
    public void handlePurchaseCanceled() {
        closePurchaseLoadingWindow();
        log.error("CorePurchaseObserver handlePurchaseCanceled");
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        //если пришла хоть какая-то транзакция - закрываем декорацию и все тут
        log.error("CorePurchaseObserver handlePurchase={}", getTransactionToStringWithoutSignature(transaction));

        // Locking the class instead of this keeps the check and the put atomic, even when two
        // observer instances receive the same order.
        synchronized (CorePurchaseObserver.class) {
            final ConcurrentHashMap<String, Boolean> cch = handledOrders;
            // gold is only granted if this order has not been handled before
            if (!cch.containsKey(transaction.getOrderId())) {
                log.error("CorePurchaseObserver!containsKey={},this={},cch={}", transaction.getOrderId(), this, cch);
                if (transaction.isPurchased()) {
                    log.error("CorePurchaseObserver purchased={}", transaction.getPurchaseText());

                    // The gold amount comes from EngineWorldWrapper.goldToAdd, not from the
                    // transaction. The sum granted is whatever value is stored there when this
                    // callback runs.
                    CharacterTemplate ch = EngineWorldWrapper.getInstance().getCharacterTemplate();

                    ch.addGold(EngineWorldWrapper.getInstance().goldToAdd);
                    // Saving right after adding keeps the stored character file in step with the
                    // grant.
                    CharHolder.getInstance().saveChar(ch.dataFile);

                    // Refreshes the money display only when the character screen is current; other
                    // screens are left alone.
                    Screen screen = EngineWorldWrapper.getInstance().getGame().getScreen();
                    if (screen instanceof CharacterScreen) {
                        ((CharacterScreen) screen).getUiMoneyComponents().update(null, null);
                    }
                }
            }

            // The id is recorded whether or not isPurchased was true, so a later delivery of the
            // same id never grants gold, though repeats still raise the completed-window flag.
            // ConcurrentHashMap rejects null keys, so a transaction without an order id throws at
            // containsKey.
            cch.put(transaction.getOrderId(), true);
            moneyShopWindow.setNeedCreatePurchaseCompletedWindow(true);
            log.error("CorePurchaseObserver put to handled={}", getTransactionToStringWithoutSignature(transaction));
        }

        // Runs outside the lock, for orders already handled too.
        closePurchaseLoadingWindow();
    }

    private void closePurchaseLoadingWindow() {
        // Logs the caller's stack trace, so each close can be traced to the callback that caused
        // it.
        LoggerExt.getLogger().error("closePurchase called from {}", Arrays.toString(new Throwable().getStackTrace()));
        moneyShopWindow.getPurchaseLoadingWindow().hide();
    }

    /**
     * Builds a log line from the transaction's getters, leaving out its signature but still
     * including transactionData.
     */
    private String getTransactionToStringWithoutSignature(Transaction transaction) {
        StringBuilder sb = new StringBuilder();
        sb.append("Transaction{");
        sb.append("identifier='").append(transaction.getIdentifier()).append('\'');
        sb.append(", storeName='").append(transaction.getStoreName()).append('\'');
        sb.append(", orderId='").append(transaction.getOrderId()).append('\'');
        sb.append(", requestId='").append(transaction.getRequestId()).append('\'');
        sb.append(", userId='").append(transaction.getUserId()).append('\'');
        sb.append(", purchaseTime=").append(transaction.getPurchaseTime());
        sb.append(", purchaseText='").append(transaction.getPurchaseText()).append('\'');
        sb.append(", purchaseCost=").append(transaction.getPurchaseCost());
        sb.append(", purchaseCostCurrency='").append(transaction.getPurchaseCostCurrency()).append('\'');
        sb.append(", reversalTime=").append(transaction.getReversalTime());
        sb.append(", reversalText='").append(transaction.getReversalText()).append('\'');
        sb.append(", transactionData='").append(transaction.getTransactionData()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
