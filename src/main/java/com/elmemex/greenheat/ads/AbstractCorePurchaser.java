/*
 * Shared purchase flow over a gdx-pay PurchaseManager. init stores the shop window creator and
 * hands off to the subclass's specificInit. purchase starts a store purchase and shows the loading
 * window that the observer later hides, and createMoneyBags builds three fixed gold offers.
 * purchaseManager is never assigned in this class, so it must be set before installed, dispose,
 * purchase or getInformation run.
 */
package com.elmemex.greenheat.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.screens.moneyshop.MoneyBag;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractCorePurchaser implements GenericPurchaser {
    protected volatile PurchaseManager purchaseManager;
    protected volatile PurchaseObserver purchaseObserver;

    private MoneyShopWindowCreator moneyShopWindowCreator;

    /**
     * Millisecond time of the last purchase passed on to the store; zero before the first.
     */
    private final AtomicLong previousTransactionTime = new AtomicLong(0L);

    @Override
    public void init(MoneyShopWindowCreator moneyShopWindowCreator) {
        this.moneyShopWindowCreator = moneyShopWindowCreator;
        specificInit(moneyShopWindowCreator);
    }

    @Override
    public boolean installed() {
        return purchaseManager.installed();
    }

    @Override
    public void dispose() {
        purchaseManager.dispose();
    }

    @Override
    public synchronized void purchase(String purchaseIdentifier) {
        Gdx.app.error("try to purchase sku={}", purchaseIdentifier);

        long currentTimeMillis = TimeUtils.millis();

        // ignore repeated purchase requests within one second
        if (Math.abs(previousTransactionTime.get() - currentTimeMillis) < 1000) {
            return;
        }

        // Only accepted requests move the mark. With the mark at 5000, a tap at 5400 is dropped,
        // while one at 6100 goes through and becomes the new mark.
        previousTransactionTime.set(currentTimeMillis);

        purchaseManager.purchase(purchaseIdentifier);

        // Needs init to have run first, otherwise the creator is null.
        moneyShopWindowCreator.getPurchaseLoadingWindow().show();
    }

    @Override
    public Information getInformation(String sku) {
        return purchaseManager.getInformation(sku);
    }

    @Override
    public Array<MoneyBag> createMoneyBags() {
        Array<MoneyBag> moneyBags = new Array<MoneyBag>();

        // Each bag pairs a name and a number with the string from the matching getter.
        moneyBags.add(new MoneyBag("moneybag-small", 40, getGold40()));
        moneyBags.add(new MoneyBag("moneybag-medium", 135, getGold135()));
        moneyBags.add(new MoneyBag("moneybag-large", 430, getGold430()));

        return moneyBags;
    }

    public abstract void specificInit(MoneyShopWindowCreator moneyShopWindowCreator);
}
