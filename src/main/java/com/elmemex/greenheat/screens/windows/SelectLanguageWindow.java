/*
 * Offers English and Russian buttons. Picking one applies the language through the top bar's
 * listener, closes this window, saves the choice to preferences and checks the matching top bar
 * button.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;

public class SelectLanguageWindow extends WindowCreator{

    private TopBarComponent topBarComponent;

    public SelectLanguageWindow(Saquan game, Stage stage, TopBarComponent topBarComponent) {
        super(game, stage);
        this.topBarComponent = topBarComponent;
    }

    public Window createWindow(){
        // The title is a fixed English string, not a bundle lookup, so it reads the same in every
        // language.
        initWindow("Select language");

        // Removes the actor in the title table's second cell, so the title table must have at
        // least two cells.
        this.window.getTitleTable().getCells().get(1).getActor().remove();

        final ImageTextButton en = new ImageTextButton("English", skin, "imageTextBtn_en");
        en.getLabelCell().width(90);
        en.addListener(TopBarClickListeners.createLangListener(game, "en"));
        en.addListener(createCloseWindowListener("en"));
        final ImageTextButton ru = new ImageTextButton("Русский", skin, "imageTextBtn_ru");
        ru.getLabelCell().width(90);
        ru.addListener(TopBarClickListeners.createLangListener(game, "ru"));
        ru.addListener(createCloseWindowListener("ru"));

        this.window.add(en).width(150).height(50);
        this.window.row();
        this.window.add(ru).width(150).height(50);
        this.window.row();

        centerPosition();
        addShowAction();
        this.window.pack();
        return this.window;
    }

    /**
     * Flushing right after putString persists the choice immediately. The top bar actor named
     * after the language code must exist and be a Button, or the cast fails.
     */
    private ChangeListener createCloseWindowListener(final String lang){
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                window.remove();
                game.prefs.putString("lang", lang);
                game.prefs.flush();
                ((Button) topBarComponent.findActor(lang)).setChecked(true);
            }
        };
    }

    @Override
    public void onClose() {

    }

}
