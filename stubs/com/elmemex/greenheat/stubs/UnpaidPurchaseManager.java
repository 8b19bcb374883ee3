/*
 * Stand-in for an app store's billing service, which no machine here has. It installs at once, lists
 * the offers it was configured with, and answers every purchase as not paid. Only a test's own call of
 * pay(...) delivers a paid transaction.
 */
package com.elmemex.greenheat.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

public class UnpaidPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;

    @Override
    public String storeName() {
        return "stand-in store";
    }

    /**
     * autoFetchInformation is ignored here, while a store's manager with it set fetches product
     * information from the store.
     */
    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    /** A store answers later, on its own; here on the next frame, and always as cancelled. */
    @Override
    public void purchase(String identifier) {
        final PurchaseObserver answerTo = observer;
        Gdx.app.postRunnable(answerTo::handlePurchaseCanceled);
    }

    @Override
    public void purchaseRestore() {
        // This restores nothing and answers at once, while a store reports the purchases it holds
        // later.
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null) {
            return Information.UNAVAILABLE;
        }
        // Price and currency are fixed here for every configured offer, while a store's manager
        // reports the store's own.
        return Information.newBuilder().localName(identifier).localPricing("0.99").priceCurrencyCode("USD").build();
    }

    /** For tests only: the store reports the offer as paid under the given order id. */
    public void pay(String identifier, String orderId) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setOrderId(orderId);
        transaction.setPurchaseTime(new Date());
        observer.handlePurchase(transaction);
    }
}
