/*
 * Shows the character-select menu: a logo above a horizontal row of slots, one per saved character
 * plus a pulsing slot for making a new one. Characters are reloaded and the slot button group is
 * emptied on each HUD build, so a slot's index in the group matches its place in the loaded list
 * and goToCharInfoScreen can map the checked button back to a character. The top bar gets mute and
 * English/Russian language listeners. If no language is saved, a language window is shown;
 * otherwise the saved language's listener is replayed. Menu music starts once the HUD is built.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.screens.windows.SelectLanguageWindow;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.utils.CharacterLoader;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.HashMap;
import java.util.Map;

public class SelectCharacterScreen extends UIAbstractScreen {
    private Array<CharacterTemplate> characters;
    private String lang;
    private Map<String, ClickListener> topBarClickListeners;
    /**
     * The new-character slot is shown while the character count is at most this value.
     */
    public final int MAX_CHARACTER_SIZE=10;
    private Skin skin;

    private ButtonGroup<Button> slotsButtonGroup;

    public SelectCharacterScreen(Saquan game) {
        super(game, null);
        skin = game.uiAssets.getSkin();
        slotsButtonGroup = new ButtonGroup<Button>();
    }

    @Override
    protected void initHUD(final Table root) {
        LoggerExt.getLogger().error("initHUD select char");
        loadCharacters();
        lang=game.prefs.getString("lang",null);

        slotsButtonGroup.clear();

        // Empty rows that expand vertically above the logo, between the logo and the slots, and
        // below the slots spread the free height evenly.
        root.add().expandY();
        root.row();

        Image logo = new Image(game.uiAssets.getSaquanLogo());
        root.add(logo).height(100f).width(763f);

        root.row();
        root.add().expandY();
        root.row();

        final Actor[] actorSlots = getSlots().toArray(Actor.class);

        Table scrollTable = new Table();
        scrollTable.setDebug(false);
        scrollTable.defaults().padLeft(10f).padRight(10f).padBottom(30f).width(180f).height(255f);
        scrollTable.add(actorSlots);

        ScrollPane scrollPane = new ScrollPane(scrollTable, skin, "default");
        scrollPane.setScrollingDisabled(false,true);
        scrollPane.getStyle().background=null;

        if(actorSlots.length >= 3){
            //always display scroller
            scrollPane.setFadeScrollBars(false);
        }

        root.add(scrollPane).height(300f);

        root.row();
        root.add().expandY();
        root.row();

        if (lang == null) {
            showLanguageDialog();
        } else {
            initLanguage();
        }

        game.uiAssets.musicManager.playMenuMusic();
    }


    @Override
    protected TopBarComponent getTopBarComponent() {
        // The map is rebuilt each time the top bar is created; initLanguage looks listeners up in
        // it by the key "lang" plus the capitalised language code.
        topBarClickListeners= new HashMap<String, ClickListener>();
        topBarClickListeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        topBarClickListeners.put("langEn", TopBarClickListeners.createLangListener(game, "en"));
        topBarClickListeners.put("langRu", TopBarClickListeners.createLangListener(game, "ru"));

        return new TopBarComponent(settingsWindow.prefs, null,  topBarClickListeners, game);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectCharacterScreenBg();
    }

    private Array<Actor> getSlots() {
        Array<Actor> slots = new Array<Actor>();
        ClickListener charInfoListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToCharInfoScreen();
            }
        };

        ClickListener newCharListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goToNewCharScreen();
            }
        };


        // Each character slot shows its class logo with the formatted name in a row below it,
        // inside the same button.
        for (CharacterTemplate c : characters) {
            Table slot = makeSlotContainer(game.uiAssets.getClassLogo(c.characterClass), charInfoListener);

            Button button = slot.findActor("slotBtn");
            button.padTop(5f);

            button.row();
            String charName = c.name;
            Label nameLabel = new Label(charName, skin);
            button.add(CommonUtils.getLabelWithFormattedName(nameLabel, charName));

            slots.add(slot);
        }

        if (characters.size <= MAX_CHARACTER_SIZE){
            // This slot is added after all character slots, so its index never collides with a
            // character's. It fades out and back in every two seconds for as long as it exists.
            Table newCharSlot = makeSlotContainer(game.uiAssets.getNewCharDrawable(), newCharListener);
            Button newCharSlotButton = newCharSlot.findActor("slotBtn");
            newCharSlotButton.addAction(Actions.forever(Actions.sequence(
                    Actions.fadeOut(1f),
                    Actions.fadeIn(1f)
            )));
            slots.add(newCharSlot);
        }

        return slots;
    }

    private void initLanguage() {
        if(lang == null) return;

        // Capitalising the first letter builds the key, so "ru" becomes "langRu". The listener is
        // then fired with no event, as if its button had been clicked, and the top-bar button
        // named by the code is checked.
        String langListenerText = lang.substring(0, 1).toUpperCase() + lang.substring(1);
        topBarClickListeners.get("lang"+langListenerText).clicked(null, 0f, 0f);
        Button b = (Button) topBarComponent.findActor(lang);

        b.setChecked(true);
    }

    private void showLanguageDialog() {
        final Window window = new SelectLanguageWindow(game, rootStage, topBarComponent).createWindow();

        rootStage.addActor(window);
    }

    private Table makeSlotContainer(Drawable drawable, ClickListener listener) {
        Button charSlot = new ImageButton(drawable);
        charSlot.setName("slotBtn");
        charSlot.addListener(listener);
        charSlot.addListener(soundManager.playButtonSoundListener());

        // Negative offsets shift the image 5 px left and down while it is pressed.
        charSlot.getStyle().pressedOffsetX = -5;
        charSlot.getStyle().pressedOffsetY = -5;

        // Joining the group lets at most one slot be checked, and goToCharInfoScreen reads that
        // slot.
        slotsButtonGroup.add(charSlot);

        Table t = new Table(skin);

        t.setBackground("container-bg");

        t.add(charSlot).width(180f).height(250f);

        return t;
    }

    private void goToNewCharScreen() {
        game.screenTransition.toNewCharacterScreen();
    }

    private void goToCharInfoScreen() {
        // Character slots were added to the group first and in list order, so checking the second
        // slot gives index 1 and characters.get(1).
        CharacterTemplate characterTemplate = characters.get(slotsButtonGroup.getCheckedIndex());
        game.screenTransition.toCharacterScreen(characterTemplate);
    }

    private void loadCharacters() {
        characters = CharacterLoader.getInstance().load();
    }
}
