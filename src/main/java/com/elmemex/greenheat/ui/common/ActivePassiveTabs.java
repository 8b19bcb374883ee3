/*
 * Builds a pair of toggle tabs, Actives and Passives, turned 90 degrees. The active flag says
 * which tab is current. Clicking the other tab switches screens, and clicking the current tab does
 * nothing. Each tab also plays the button sound when clicked.
 */
package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;

public class ActivePassiveTabs extends Table {
    private Saquan game;

    public ActivePassiveTabs(Saquan game, I18NBundle bundle, boolean active) {
        this.game = game;
        Button actives = new ImageTextButton(bundle.get("Actives"), game.uiAssets.getSkin(), "toggle");
        actives.addListener(activesClickListener(active));
        actives.addListener(game.uiAssets.soundManager.playButtonSoundListener());
        if (active) {
            actives.setChecked(true);
        }
        Button passives = new ImageTextButton(bundle.get("Passives"), game.uiAssets.getSkin(), "toggle");
        passives.addListener(passivesClickListener(active));
        passives.addListener(game.uiAssets.soundManager.playButtonSoundListener());
        // One button is checked before grouping, so the group starts with exactly one checked tab.
        if (!active) passives.setChecked(true);

        // With a minimum and maximum of one, the group keeps exactly one tab checked and cannot
        // uncheck the current one.
        ButtonGroup<Button> group = new ButtonGroup<>();
        group.setMinCheckCount(1);
        group.setMaxCheckCount(1);
        group.add(actives);
        group.add(passives);

        defaults().size(150, 40);
        add(actives).padRight(2);
        add(passives);
        // The rotation is only drawn because transform is enabled on the next line.
        setRotation(90);
        setTransform(true);
    }

    private ClickListener activesClickListener(boolean active) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                // Navigates only when the current screen is the passives one.
                if(!active) {
                    game.screenTransition.toSpellSelectScreen(0);
                }
            }
        };
    }

    private ClickListener passivesClickListener(boolean active) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                // Navigates only when the current screen is the actives one.
                if(active) {
                    game.screenTransition.toPassiveSelectScreen();
                }
            }
        };
    }
}
