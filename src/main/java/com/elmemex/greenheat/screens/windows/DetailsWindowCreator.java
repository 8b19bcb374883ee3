/*
 * Builds a window that lists key/value pairs in a scrollable grid, two pairs per row, translating
 * each key through the shared i18n bundle and showing values as given.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.i18n.I18NBundleHolder;

import java.util.Map;

@Deprecated
public class DetailsWindowCreator extends WindowCreator {

    /**
     * Taken from the I18NBundleHolder singleton at construction and used to translate detail keys.
     */
    private I18NBundle bundle;

    public DetailsWindowCreator(Saquan game, Stage stage) {
        super(game, stage);
        this.bundle = I18NBundleHolder.getInstance().bundle;
    }

    public Window createWindow(String title, Map<String, String> details) {

        initWindow(title);

        Table tableDetails = new Table();
        tableDetails.defaults().pad(10);
        addData(tableDetails, details);
        ScrollPane scrollPane = new ScrollPane(tableDetails, skin);

        // The scroll pane is capped at 250 pixels high, so long lists scroll instead of growing
        // the window.
        window.add(scrollPane).height(250);
        window.row();
        centerPosition();
        this.window.pack();
        return window;
    }

    /**
     * Iterates in the map's own key order; i counts pairs from 1, so each even pair gets wider
     * right padding and ends the row. For example, three entries give one row of two pairs and a
     * last row with one.
     */
    private void addData(Table detailsTable, Map<String, String> details) {
        int i = 1;
        for (String key : details.keySet()) {
            String localizedPropName = bundle.get(key);

            Label labelTitle = new Label(localizedPropName, skin);
            Label labelValue = new Label(details.get(key), skin);
            detailsTable.add(labelTitle).left().align(Align.left);

            if (i % 2 == 0) {
                detailsTable.add(labelValue).width(50).padRight(50);
                detailsTable.row();
            } else {
                detailsTable.add(labelValue).width(50).padRight(30);
            }
            i++;
        }
    }

    @Override
    public void onClose() {

    }

}
