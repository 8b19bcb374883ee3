/*
 * Purchase contract the game holds. init must come first, installed reports store readiness, and
 * purchase and getInformation work with item identifiers.
 */
package com.elmemex.greenheat.ads;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.screens.moneyshop.MoneyBag;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;

public interface GenericPurchaser {
    void init(MoneyShopWindowCreator moneyShopWindowCreator);

    boolean installed();

    void dispose();

    void purchase(String purchaseIdentifier);

    /**
     * The three getters supply the strings that createMoneyBags pairs with its 40, 135 and 430
     * bags.
     */
    String getGold40();

    String getGold135();

    String getGold430();

    Information getInformation(String sku);

    Array<MoneyBag> createMoneyBags();
}
