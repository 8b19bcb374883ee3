/*
 * A non-closable window creator whose close handler detaches its window from the stage, if one
 * exists.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.elmemex.greenheat.Saquan;

public class PurchaseInProgressWindow extends WindowCreator {

    public PurchaseInProgressWindow(Saquan game, Stage stage) {
        super(game, stage, false);
    }

    @Override
    public void onClose() {
        if(window!=null) {
            window.remove();
        }
    }



}
