/*
 * Shows a please-wait window only when an operation outlasts a 500 ms grace period. Flags set
 * through show and hide are turned into window changes by render, which is called every frame. A
 * hide that arrives before the window exists cancels the pending showing instead.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.concurrent.atomic.AtomicLong;

public class LoadingWindow extends WindowCreator {

    /**
     * Grace period in milliseconds; operations that finish sooner never display the window.
     */
    private static final long MS_WITHOUT_SPINNER = 500;

    /**
     * The flags are volatile so that a value written by one thread is seen by the thread calling
     * render.
     */
    private volatile boolean needToShow = false;
    private volatile boolean needToHide = false;
    private volatile boolean active = false;
    private final AtomicLong startShowTimestamp = new AtomicLong(0);

    public LoadingWindow(Saquan game, Stage stage, boolean canClose) {
        super(game, stage, canClose);
    }

    public void show() {
        this.needToShow = true;
        startShowTimestamp.set(TimeUtils.millis());
    }

    public synchronized void hide() {
        LoggerExt.getLogger().error("Hide Act={};h={};s={};t={}",active,needToHide,needToShow, TimeUtils.millis());
        this.needToHide = true;
    }

    public void render() {
        // Removal happens only once the window is active; a hide that comes earlier is handled in
        // createPurchaseInProgressWindow.
        if(active && needToHide) {
            if (window != null) {
                window.remove();
                active = false;
                needToHide = false;
            }
        } else {
            // Example: show at t=1000 creates the window on the first render after t=1500.
            if (!active && needToShow && (Math.abs(TimeUtils.millis() - startShowTimestamp.get()) > MS_WITHOUT_SPINNER)) {
                createPurchaseInProgressWindow();
                needToShow = false;
            }
        }
    }

    private synchronized void createPurchaseInProgressWindow(){
        LoggerExt.getLogger().error("Create Act={};h={};s={};t={}",active,needToHide,needToShow, TimeUtils.millis());
        // A hide requested before creation skips the window entirely and is used up by it, so
        // short operations never flash it and later ones still show it.
        if(!needToHide) {
            needToShow = false;
            Label loadingShop = new Label(bundle.get("Please_wait"), skin, "small-green");
            initWindow("");
            window.add(loadingShop).colspan(2);
            window.setPosition(
                    (int) (stage.getWidth() / 2 - window.getPrefWidth() / 2),
                    (int) (stage.getHeight() / 2 - window.getPrefHeight() / 2));
            this.window.pack();
            active = true;
        } else {
            needToHide = false;
        }
    }

    @Override
    public void onClose() {

    }

}
