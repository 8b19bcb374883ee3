/*
 * Builds a one-row bar of optional buttons and info cells. The keys of the listener map decide
 * which cells appear, always in the fixed order below, and the matching values become their click
 * handlers. An empty expanding cell pushes the tutorial, mute and settings buttons to the right
 * edge. The language buttons form a radio group, and the mute button's icon follows the stored
 * mute flag both on click and each time getTable is called.
 */
package com.elmemex.greenheat.ui.common.statusbar;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.UIMoneyComponents;

import java.util.Map;

public class TopBarComponent {

    private Preferences prefs;
    private UIMoneyComponents uiMoneyComponents;
    private Saquan game;
    private Table rootTable;
    private SoundManager soundManager;
    private Skin skin;
    /**
     * Holds the language buttons with exactly one checked at a time, since both the min and max
     * check counts are 1.
     */
    public ButtonGroup<ImageTextButton> langButtonsGroup;

    public TopBarComponent(
        Preferences prefs,
        UIMoneyComponents uiMoneyComponents,
        Map<String, ClickListener> btnListeners,
        Saquan g
    ) {
        this.prefs = prefs;
        this.uiMoneyComponents = uiMoneyComponents;
        this.game = g;
        soundManager = g.uiAssets.soundManager;
        skin = g.uiAssets.getSkin();

        langButtonsGroup = new ButtonGroup<>();
        langButtonsGroup.setMinCheckCount(1);
        langButtonsGroup.setMaxCheckCount(1);

        rootTable = new Table();
        // Every cell defaults to 50 by 50 with 2 padding; later width calls override only the
        // width.
        rootTable.defaults().size(50).pad(2);
        if (btnListeners.containsKey("back")) rootTable.add(createBackButton(btnListeners.get("back"))).width(85);
        // A money key mapped to null still shows the gold info, but in a narrower 95-wide cell
        // instead of 140.
        if (btnListeners.containsKey("money")) rootTable.add(getMoneyComponent(btnListeners.get("money"))).width(btnListeners.get("money") != null ? 140 : 95);
        if (btnListeners.containsKey("skillPoints")) rootTable.add(getSkillPointsComponent()).width(130);
        if (btnListeners.containsKey("langEn")) rootTable.add(createLanguageBtn(btnListeners.get("langEn"), "en"));
        if (btnListeners.containsKey("langRu")) rootTable.add(createLanguageBtn(btnListeners.get("langRu"), "ru"));
        if (btnListeners.containsKey("langChina")) rootTable.add(createLanguageBtn(btnListeners.get("langChina"), "china"));
        // Takes all spare width so the cells added after it sit at the right.
        rootTable.add().expandX().fillX();
        if (btnListeners.containsKey("tutorial")) rootTable.add(createTutorialButton(btnListeners.get("tutorial")));
        if (btnListeners.containsKey("mute")) rootTable.add(createMuteButton(btnListeners.get("mute")));
        if (btnListeners.containsKey("settings")) rootTable.add(createSettingsButton(btnListeners.get("settings")));
    }

    /**
     * Requires that the map had a mute key; otherwise findActor returns null and update throws
     * NullPointerException. Refreshing here picks up a mute change made elsewhere since the last
     * call.
     */
    public Table getTable() {
        boolean mute = prefs.getBoolean("mute", false);

        MuteButton muteBtn = rootTable.findActor("muteBtn");
        muteBtn.update(mute);

        return rootTable;
    }

    public void setDebug(boolean enabled) {
        rootTable.setDebug(enabled);
    }

    public Actor findActor(String name) {
        return rootTable.findActor(name);
    }

    private Button createBackButton(ClickListener backBtnClickListener) {
        ImageButton backBtn = new ImageButton(game.uiAssets.getIconButton("back"));
        backBtn.setName("backBtn");
        backBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown("back");
        backBtn.addListener(backBtnClickListener);
        backBtn.addListener(soundManager.playButtonSoundListener());

        return backBtn;
    }

    private Table getMoneyComponent(ClickListener moneyClickListener) {
        // Without money components an empty table still fills the cell, so the widths set by the
        // constructor keep the layout.
        return uiMoneyComponents != null ? uiMoneyComponents.getGoldInfo(moneyClickListener) : new Table();
    }

    private Table getSkillPointsComponent() {
        return uiMoneyComponents != null ? uiMoneyComponents.getSkillPointsInfo() : new Table();
    }

    private Button createLanguageBtn(ClickListener langClickListener, final String lang) {
        // The style name is built from the language code, so the skin needs an imageTextBtn_ entry
        // for en, ru and china.
        ImageTextButton langBtn = new ImageTextButton("", skin, "imageTextBtn_" + lang);
        langBtn.addListener(langClickListener);
        langBtn.addListener(soundManager.playButtonSoundListener());
        // Named by the language code so it can be found with findActor.
        langBtn.setName(lang);
        langButtonsGroup.add(langBtn);

        return langBtn;
    }

    private Button createTutorialButton(ClickListener tutorialBtnClickListener) {
        ImageButton tutorialBtn = new ImageButton(game.uiAssets.getIconButton("question"));
        tutorialBtn.setName("tutorial");
        tutorialBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown("question");
        tutorialBtn.addListener(soundManager.playButtonSoundListener());
        tutorialBtn.addListener(tutorialBtnClickListener);

        return tutorialBtn;
    }

    private Button createMuteButton(ClickListener muteBtnClickListener) {
        String icon = "mute";
        // getBoolean with no default returns false when the key is missing, so the first run
        // starts with the mute icon.
        if (prefs.getBoolean("mute")) {
            icon = "unmute";
        }
        MuteButton muteBtn = new MuteButton(game.uiAssets.getIconButton(icon), skin);
        muteBtn.setName("muteBtn");
        muteBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown(icon);
        // Order matters: the mute listener updates prefs first, then the listener below reads the
        // new flag to swap icons.
        muteBtn.addListener(muteBtnClickListener);
        muteBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                muteBtn.update(prefs.getBoolean("mute"));
            }
        });

        return muteBtn;
    }

    private Button createSettingsButton(ClickListener settingsListener) {
        ImageButton settingsBtn = new ImageButton(game.uiAssets.getIconButton("settings"));
        settingsBtn.setName("settingsBtn");
        settingsBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown("settings");
        settingsBtn.addListener(settingsListener);
        settingsBtn.addListener(soundManager.playButtonSoundListener());

        return settingsBtn;
    }
}
