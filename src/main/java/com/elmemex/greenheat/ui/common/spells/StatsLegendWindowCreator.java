/*
 * Builds a window that lists each stat icon beside its localized label, in the fixed order of
 * legendItem. The list covers all ten icon names used in SpellStatsList's icons map. Each
 * createWindow call fills the inherited window after initWindow, then centers and packs it.
 */
package com.elmemex.greenheat.ui.common.spells;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.screens.windows.WindowCreator;

public class StatsLegendWindowCreator extends WindowCreator {
    private Array<String> legendItem = new Array<String>();

    public StatsLegendWindowCreator(Saquan game, Stage stage){
        super(game, stage);
        legendItem.addAll("flash","rocket-hitting-target","fire","sand-clock","timer","heart","heart-with-bite","shield",
                "percentage","snail");
    }

    public Window createWindow() {
        initWindow(bundle.get("Spell_stat_title"));

        window.defaults().pad(2);
        window.setDebug(false);

        // Each label key is "Spell_stat_" plus the icon name, so adding an icon also needs a
        // matching bundle entry.
        for (String item : legendItem) {
            appendRow(window, item);
        }

        // pack runs after centering and sizes the window to its rows.
        centerPosition();
        window.pack();
        return window;
    }

    private void appendRow(Window window, String icon){
        Image image = new Image(skin.getDrawable(icon));
        String name = bundle.get("Spell_stat_"+icon);

        window.add(image).size(25);
        window.add(name).width(175);
        window.row();
    }

    @Override
    public void onClose() {}
}
