/*
 * Registers three consumable gold products with the platform purchase manager and installs an
 * observer built with the shop window creator. The getters hand the same product identifiers back
 * to the shop, so what is offered and what is bought always match.
 */
package com.elmemex.greenheat.ads;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;

/**
 * Sells the three gold bags through the platform's store.
 */
public class StorePurchaser extends AbstractCorePurchaser {
    /**
     * These strings are registered with the store in specificInit and also returned by the
     * getters, so each must equal a product identifier known to the store.
     */
    private static final String GOLD_40 = "Gold40GreenHeat";
    private static final String GOLD_135 = "Gold135GreenHeat";
    private static final String GOLD_430 = "Gold430GreenHeat";

    public StorePurchaser(PurchaseManager store) {
        this.purchaseManager = store;
    }

    @Override
    public void specificInit(MoneyShopWindowCreator moneyShopWindowCreator) {
        purchaseObserver = new CorePurchaseObserver(moneyShopWindowCreator) {
        };

        PurchaseManagerConfig config = new PurchaseManagerConfig();
        for (String sku : new String[]{GOLD_40, GOLD_135, GOLD_430}) {
            config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(sku));
        }
        // Passing true lets the manager fetch the offers' store information as part of install;
        // until this runs the manager has neither observer nor offers.
        purchaseManager.install(purchaseObserver, config, true);
    }

    @Override
    public String getGold40() {
        return GOLD_40;
    }

    @Override
    public String getGold135() {
        return GOLD_135;
    }

    @Override
    public String getGold430() {
        return GOLD_430;
    }
}
