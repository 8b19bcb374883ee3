/*
 * Immutable record of one purchasable gold pack: the skin icon name, the gold amount and the store
 * SKU.
 */
package com.elmemex.greenheat.screens.moneyshop;

public class MoneyBag {

    public final String iconName;
    public final Integer goldAmount;
    public final String SKU;

    public MoneyBag(String iconName, Integer goldAmount, String SKU) {
        this.iconName = iconName;
        this.goldAmount = goldAmount;
        this.SKU = SKU;
    }
}
