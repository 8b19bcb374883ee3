/*
 * Builds a credits window with four sections (game design, music, sounds, icons), each a localized
 * heading over a grid of author names from AuthorsService. It then scrolls that content upward and
 * removes the window when the scroll ends. Names that come with a URL become clickable links that
 * open in the platform browser; the rest are plain labels.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.OrderedMap;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ui.services.AuthorsService;

public class CreditsWindow extends WindowCreator {


    /**
     * Source of the author maps; each section reads one ordered map of display name to optional
     * URL from it.
     */
    AuthorsService authorsService = new AuthorsService();


        public CreditsWindow(Saquan game, Stage stage) {
        super(game, stage);
    }

    public Window createWindow(){
        initWindow(bundle.get("Credits"));

        Label gameDesignLabel = new Label(bundle.get("Credits_Game_design_and_dev"), skin, "title-green");
        Label musicLabel = new Label(bundle.get("Credits_Music"), skin, "title-green");
        Label soundsLabel = new Label(bundle.get("Credits_Sounds"), skin, "title-green");
        Label iconsLabel = new Label(bundle.get("Credits_Icons"), skin, "title-green");
        // Clipping keeps the credits table from drawing outside the window while it is moved below
        // and above the visible area.
        this.window.setClip(true);

        Table tableCredits = new Table();
        tableCredits.add(gameDesignLabel);
        tableCredits.row();
        // Game design names sit two per row; the other sections use a single column.
        tableCredits.add(createCreditsSection(authorsService.authors.gameDesign, 2));
            tableCredits.row();
        tableCredits.add(musicLabel);
        tableCredits.row();
        tableCredits.add(createCreditsSection(authorsService.authors.music, 1));
        tableCredits.row();
        tableCredits.add(soundsLabel);
        tableCredits.row();
        tableCredits.add(createCreditsSection(authorsService.authors.sounds, 1));
        tableCredits.row();
        tableCredits.add(iconsLabel);
        tableCredits.row();
        tableCredits.add(createCreditsSection(authorsService.authors.icons, 1));
        tableCredits.row();


        // This fixed 300 by 700 cell is the viewport that the scrolling table moves through.
        this.window.add(tableCredits).height(300).width(700);

        this.centerPosition();
        addShowAction();
        this.window.pack();
        // Runs once after the scroll and detaches the window from the stage; returning true ends
        // the action.
        final Action removeWindow = new Action() {
            @Override
            public boolean act(float delta) {
                window.remove();
                return true;
            }
        };

        // scroll the credits up from below, then close the window
        tableCredits.addAction(Actions.sequence(Actions.moveBy(0, -400, 0), Actions.moveBy(0, 800, 20), removeWindow));

        return this.window;
    }

    /**
     * Lays out the entries in insertion order and starts a new row after every columns labels;
     * with columns 2 and five names, the rows hold 2, 2 and 1. An empty map yields an empty table.
     */
    private Table createCreditsSection(OrderedMap<String, String> map, int columns){
        Table table = new Table();
        table.defaults().width(220).pad(5);

        int i = 0;

        for(String label: map.orderedKeys()){
            Label l;
            String url = map.get(label);
            // A null value means the author has no link, so a plain label is used.
            if(url != null) {
                l = new Label(label, skin, "ahref");
                l.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Gdx.net.openURI(url);
                    }
                });
            } else {
                l = new Label(label, skin);
            }
            l.setAlignment(Align.center);
            table.add(l);
            i++;
            if(i % columns == 0){
                table.row();
            }
        }
        return table;
    }

    @Override
    public void onClose() {

    }
}
