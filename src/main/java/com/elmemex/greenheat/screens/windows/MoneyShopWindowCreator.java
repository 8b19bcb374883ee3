/*
 * Drives the gold shop window through its states. While the purchase manager initializes, a
 * loading message shows. Then each money bag gets a row with icon, description, localized price,
 * currency and buy button, or a network error window appears with a reopen button. A separate
 * purchase-completed popup reports the gold bought. The volatile needCreate flags and their
 * accessors let other code request these windows; createWindow clears the rows and error flags,
 * and createPurchaseCompletedWindow clears its own.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.GenericPurchaser;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.screens.moneyshop.MoneyBag;
import com.elmemex.greenheat.utils.LoggerExt;

public class MoneyShopWindowCreator extends WindowCreator {
    private Label loadingShop;
    private I18NBundle bundle;
    /**
     * Volatile so that a request set from one thread is seen by the thread that reads it.
     */
    private volatile boolean needCreateMoneyRows = false;
    private volatile boolean needCreateErrorWindow = false;
    private volatile boolean needCreatePurchaseCompletedWindow = false;

    private final LoadingWindow purchaseLoadingWindow;
    /**
     * Currency codes that have a ccy-icon-<code> drawable in the skin; other codes are shown as
     * text.
     */
    private final Array<String> ccyIcons = new Array<>();

    private Array<MoneyBag> moneyBags;

    public MoneyShopWindowCreator(Saquan game, I18NBundle bundle, Stage stage) {
        super(game, stage);
        this.bundle = bundle;
        purchaseLoadingWindow = new LoadingWindow(game, stage,false);
        this.stage = stage;
        // Dereferences the purchase manager, so it must be non-null when this creator is
        // constructed.
        this.moneyBags = game.purchaseManager.createMoneyBags();
        ccyIcons.addAll("EUR", "RUB", "USD");
    }

    /**
     * Passes this creator to the purchase manager's init; the error window's reopen button calls
     * this.
     */
    private void init() {
        if(game.purchaseManager!=null) {
            LoggerExt.getLogger().error("MoneyShopWindowCreator game.purchaseManager != null");
            game.purchaseManager.init(this);
        } else {
            LoggerExt.getLogger().error("MoneyShopWindowCreator game.purchaseManager ===== null");
        }
    }

    public void setNeedCreateMoneyRows(boolean needCreateMoneyRows) {
        this.needCreateMoneyRows = needCreateMoneyRows;
    }

    public boolean isNeedCreateErrorWindow() {
        return needCreateErrorWindow;
    }

    public boolean isNeedCreatePurchaseCompletedWindow() {
        return needCreatePurchaseCompletedWindow;
    }

    public void setNeedCreatePurchaseCompletedWindow(boolean needCreatePurchaseCompletedWindow){
        this.needCreatePurchaseCompletedWindow = needCreatePurchaseCompletedWindow;
    }

    public void setNeedCreateErrorWindow(boolean needCreateErrorWindow){
        this.needCreateErrorWindow = needCreateErrorWindow;
    }

    public LoadingWindow getPurchaseLoadingWindow() {
        return purchaseLoadingWindow;
    }

    public boolean isNeedCreateMoneyRows() {
        return needCreateMoneyRows;
    }

    /**
     * Clearing both flags first drops requests left over from a previous opening. It then shows
     * the loading label and starts manager initialization, or goes straight to the error content
     * when there is no manager.
     */
    public Window createWindow() {
        initWindow(bundle.get("buy_gold_title"));
        needCreateMoneyRows = false;
        needCreateErrorWindow = false;
        if(game.purchaseManager!=null){
            loadingShop = new Label(bundle.get("loadingShop"), skin,  "small-green");
            window.add(loadingShop).colspan(2);
            centerPosition();
            this.window.pack();
            Gdx.app.error("create window manager is not null", "yes");
            game.purchaseManager.init(this);
        } else {
            Gdx.app.error("create window manager is null!!", "yes");
            createErrorWindow();
        }
        LoggerExt.getLogger().error("ready coool graph");
        return window;
    }

    /**
     * Reinitializes the window with the shop title before it is filled with rows or error content.
     */
    private void recreateWindow(){
        initWindow(bundle.get("buy_gold_title"));
    }

    /**
     * Adds one row per bag in order and stops at the first bag that fails, since a failing row has
     * already switched to the error content. loadingShop is set only by createWindow when a
     * manager exists, so createWindow must run before this.
     */
    public void createMoneyRows() {
        recreateWindow();
        loadingShop.setText(bundle.get("try_the_purchases"));
        window.row();
        for(MoneyBag mb: moneyBags){
            if(!createMoneyRow(mb, 0)){
                break;
            }
        }
        centerPosition();
        window.pack();
    }

    @SuppressWarnings("Duplicates")
    private boolean createMoneyRow(final MoneyBag moneyBag, int init){
        final GenericPurchaser purchaseManager = game.purchaseManager;
        final Label moneyInformation;
        if(purchaseManager==null){
            createErrorWindow();
            return false;
        }

        LoggerExt.getLogger().error("moneyBag.SKU=" + moneyBag.SKU);

        final Information information = purchaseManager.getInformation(moneyBag.SKU);
        LoggerExt.getLogger().error("information={}", information);
        if(purchaseManager.installed() && information !=null && !information.equals(Information.UNAVAILABLE)){

            // Each known SKU stores its gold amount on the shared EngineWorldWrapper before
            // purchasing, so the completed popup can read it; an unknown SKU does nothing.
            ClickListener clicker = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    LoggerExt.getLogger().error("CALLED CLICKED for {}", moneyBag.SKU);
                    if(moneyBag.SKU.equalsIgnoreCase("Gold40GreenHeat")){
                        EngineWorldWrapper.getInstance().goldToAdd = 40;
                        purchaseManager.purchase(purchaseManager.getGold40());
                    } else if(moneyBag.SKU.equalsIgnoreCase("Gold135GreenHeat")){
                        EngineWorldWrapper.getInstance().goldToAdd = 135;
                        purchaseManager.purchase(purchaseManager.getGold135());
                    } else if(moneyBag.SKU.equalsIgnoreCase("Gold430GreenHeat")){
                        EngineWorldWrapper.getInstance().goldToAdd = 430;
                        purchaseManager.purchase(purchaseManager.getGold430());
                    }
                }
            };

            Image icon = new Image(skin.getDrawable(moneyBag.iconName));

            moneyInformation = new Label(information.getLocalPricing(), skin, "small-green");

            Actor currency = getCurrencyIcon(information.getPriceCurrencyCode());


            // The bundle entry is a format string filled with the bag's gold amount, such as 135.
            String description = String.format(bundle.get("moneyBagDescription"), moneyBag.goldAmount);
            TextButton button = new TextButton(bundle.get("buy"), skin, "btn-green");
            button.addListener(clicker);


            window.add(icon).size(50).left();
            window.add(description);
            window.add(moneyInformation).padRight(5);
            window.add(currency).size(40).padLeft(0);
            window.add(button).width(150).height(50);
            window.row();
        } else {
            createErrorWindow();
            return false;
        }
        return true;
    }

    /**
     * Error content whose reopen button reruns init on click.
     */
    public void createErrorWindow() {
        recreateWindow();
         Label networkProblemLabel = new Label(bundle.get("networkProblem"), skin, "small-green");
        TextButton reopen = new TextButton(bundle.get("storeReopen"), skin, "btn-red");
        reopen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                init();
            }
        });
        window.add(networkProblemLabel);
        window.row();
        window.add(reopen);
        window.row();
        centerPosition();
        addShowAction();
        this.window.pack();
    }

    /**
     * Example: USD becomes the ccy-icon-USD image, while GBP falls back to a label reading GBP.
     * The false argument makes contains compare with equals, not identity.
     */
    private Actor getCurrencyIcon(String currencyCode){
        Actor icon;
        if(ccyIcons.contains(currencyCode, false)){
            icon = new Image(skin.getDrawable("ccy-icon-" + currencyCode));
        } else {
            icon = new Label(currencyCode, skin);
        }
        return icon;
    }



    /**
     * Clears its request flag, then builds a separate closable window whose message formats the
     * gold amount stored by the buy click.
     */
    public void createPurchaseCompletedWindow() {
        setNeedCreatePurchaseCompletedWindow(false);
        WindowCreator wc = new WindowCreator(game, stage, true) {
            @Override
            public void onClose() {
              /*ничего не надо делать*/
            }
        };
        wc.initWindow(bundle.get("Purchase_Completed_header"));
        wc.window.add(new Label(String.format(bundle.get("Purchase_Completed"), EngineWorldWrapper.getInstance().goldToAdd), skin, "small-green"));
        wc.window.row();
        wc.centerPosition();
        wc.addShowAction();
        wc.window.pack();
    }

    @Override
    public void onClose() {

    }
}
