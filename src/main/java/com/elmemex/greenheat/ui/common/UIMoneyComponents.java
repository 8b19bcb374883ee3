/*
 * Shows a character's gold and skill points. Two labels are created once and reused in the tables
 * built by getGoldInfo and getSkillPointsInfo. loadData sets the character and fills the labels.
 * As an Observer, update refreshes the labels from that stored character, so loadData must be
 * called before any notification arrives. A scene2d actor has one parent, so building a table
 * again moves the shared label into the newest table.
 */
package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.ui.common.common.IconTextButton;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.Observable;
import java.util.Observer;

public class UIMoneyComponents implements Observer {
    private CharacterTemplate character;
    private final Skin skin;
    private final SoundManager soundManager;

    private final Label goldLabel;
    private final Label skillPointsLabel;

    public UIMoneyComponents(Skin skin, SoundManager soundManager){
        this.skin = skin;
        this.soundManager = soundManager;

        LoggerExt.getLogger().error("uimoney comp cons");
        this.goldLabel = new Label("", skin);
        this.skillPointsLabel = new Label("", skin);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Uses the character stored by loadData; before that call the field is null.
        updateData(character);
    }

    public void loadData(CharacterTemplate character) {
        this.character = character;
        updateData(character);
    }

    private void updateData(CharacterTemplate character) {
        // Concatenating with "" turns the number into text, so 150 gold shows as "150".
        goldLabel.setText(character.gold + "");

        skillPointsLabel.setText(character.skillPoints + "");
    }

    public Table getGoldInfo(ClickListener listener) {
        IconTextButton btn = new IconTextButton("", skin, "shopping");
        // Without a listener, the shopping button is left out of the table.
        if (listener != null) {
            btn.addListener(listener);
        }
        btn.addListener(soundManager.playButtonSoundListener());
        Table goldInfoTable = new Table(skin);
        goldInfoTable.setHeight(25);
        goldInfoTable.setBackground("container-bg");

        goldInfoTable.add(new Image(skin.getDrawable("coin"))).size(30, 30);
        goldInfoTable.add(goldLabel).padLeft(3);
        if (listener != null) {
            goldInfoTable.add(btn).size(40).padLeft(3);
        }
        // These fixed coordinates apply only if the table is placed directly rather than laid out
        // by a parent.
        goldInfoTable.setPosition(100, 200);

        return goldInfoTable;
    }

    public Table getSkillPointsInfo() {

        Table skillPointsInfoTable = new Table(skin);
        skillPointsInfoTable.setHeight(25);
        skillPointsInfoTable.setBackground("container-bg");

        skillPointsInfoTable.add(new Image(skin.getDrawable("skill-point"))).size(20, 20);
        skillPointsInfoTable.add(skillPointsLabel).padLeft(3);
        skillPointsInfoTable.setPosition(300, 200);

        return skillPointsInfoTable;
    }
}
