/*
 * Lets the player choose a character class, name the character and save it, then moves on to the
 * intro screen. The HUD has a preview column with previous/next arrows around the class logo, and
 * an info column with the class header, description and an accept button. The arrows change
 * selectedClass, and the widgets are then refreshed by actor-name lookups. CYBORG and MUTANT get a
 * "coming soon" overlay and a disabled accept button. Accepting opens a name dialog whose result
 * calls createCharacter. createCharacter checks for duplicates, stores the template and registers
 * it with CharHolder and EngineWorldWrapper.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.ui.common.common.UiDialog;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.CharacterLoader;
import com.elmemex.greenheat.utils.SetResolver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewCharacterScreen extends UIAbstractScreen {
    private StoryLevelService storyLevelService;
    private CharacterClass selectedClass;
    private Array<CharacterClass> classes;
    private Table rootTable;
    private Label comingSoonLabel;
    /**
     * Collects every table this screen builds so render() can apply the game's debug flag to them
     * each frame.
     */
    private Array<Table> innerTables;

    /**
     * Localized texts are fetched once here, and updateInfo() looks them up per class.
     */
    private Map<CharacterClass, String> headers;
    private Map<CharacterClass, String> descriptions;

    public NewCharacterScreen(Saquan game, Screen prevScreen) {
        super(game, prevScreen);
        this.game = game;
        storyLevelService = new StoryLevelService();
        selectedClass = CharacterClass.MYSTIC;
        // Follows enum declaration order, which decides how the arrow buttons cycle.
        classes = new Array<>(CharacterClass.values());
        innerTables = new Array<>();

        headers = new LinkedHashMap<CharacterClass, String>();
        headers.put(CharacterClass.CYBORG, bundle.get("New_character_cyborg_header"));
        headers.put(CharacterClass.MUTANT, bundle.get("New_character_mutant_header"));
        headers.put(CharacterClass.MYSTIC, bundle.get("New_character_mystic_header"));

        descriptions = new LinkedHashMap<CharacterClass, String>();
        descriptions.put(CharacterClass.CYBORG, bundle.get("New_character_cyborg_description"));
        descriptions.put(CharacterClass.MUTANT, bundle.get("New_character_mutant_description"));
        descriptions.put(CharacterClass.MYSTIC, bundle.get("New_character_mystic_description"));
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        // The keys "back", "mute" and "settings" tie each listener to its top-bar button.
        final Map<String, ClickListener> clickListeners = new HashMap<>();
        clickListeners.put("back", TopBarClickListeners.createBackListener(game, prevScreen));
        clickListeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        clickListeners.put("settings", TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));

        return new TopBarComponent(settingsWindow.prefs, null, clickListeners, game);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getNewCharacterScreenBg();
    }

    @Override
    public void initHUD(Table rootTable) {
        this.rootTable = rootTable;
        // Resets to MYSTIC because the preview and info tables below are built from the current
        // selection.
        selectedClass = CharacterClass.MYSTIC;

        // Empty expanding rows above and below center the two tables vertically.
        rootTable.add().expandY();
        rootTable.row();

        Table previewTable = getPreviewTable();
        rootTable.add(previewTable).padBottom(10);
        Table infoTable = getInfoTable();
        rootTable.add(infoTable).padBottom(10);
        rootTable.row();
        rootTable.add().expandY();

        rootTable.row();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        for (Table innerTable : innerTables) {
            innerTable.setDebug(game.isDebug);
        }
    }

    private Table getPreviewTable() {
        Table root = new Table();
        innerTables.add(root);

        ImageButton prevBtn = new ImageButton(game.uiAssets.getIconButton("play_left"));
        prevBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown("play_left");
        prevBtn.addListener(soundManager.playButtonSoundListener());
        prevBtn.addListener(prevClickListener());
        ImageButton nextBtn = new ImageButton(game.uiAssets.getIconButton("play"));
        nextBtn.getStyle().imageDown = game.uiAssets.getIconButtonDown("play");
        nextBtn.addListener(soundManager.playButtonSoundListener());
        nextBtn.addListener(nextClickListener());

        // The lowercase enum name is the key for the class logo, e.g. MYSTIC gives "mystic".
        String className = selectedClass.name().toLowerCase();
        Image logo = new Image(game.uiAssets.getClassLogo(className));
        // updatePreview() finds this image by name, so the name must stay in sync.
        logo.setName("charPreviewImg");
        Table logoTable = new Table(skin);
        innerTables.add(logoTable);
        logoTable.add(logo).pad(10).size(285, 380);
        logoTable.setBackground("container-bg");

        // Hidden at first; updateInfo() shows it over the logo for classes that cannot be chosen.
        comingSoonLabel = new Label(bundle.get("New_character_coming_soon"), skin, "red-title-bg");
        comingSoonLabel.setAlignment(Align.center);
        comingSoonLabel.setSize(260, 400);
        comingSoonLabel.setVisible(false);

        Stack stack = new Stack();

        stack.add(logoTable);

        stack.add(comingSoonLabel);

        root.add(prevBtn).size(45);
        root.add(stack).padLeft(10).padRight(10).width(260).height(400);
        root.add(nextBtn).size(45);

        return root;
    }

    private Table getInfoTable() {
        Table root = new Table();
        innerTables.add(root);

        Label header = new Label(headers.get(selectedClass), skin, "title-bg");
        // The names on the header, description and accept button are what updateInfo() searches
        // for.
        header.setName("infoHeader");
        header.setAlignment(Align.center);
        Label description = new Label(descriptions.get(selectedClass), skin, "text-bg");
        description.setName("infoDescription");
        description.setWrap(true);
        description.setAlignment(Align.topLeft);
        TextButton accept = new TextButton(bundle.get("Accept"), skin);
        accept.setName("acceptBtn");
        // The ChangeListener only plays the click sound; the separate click listener opens the
        // name dialog.
        accept.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                soundManager.playClickSound();
            }
        });
        accept.addListener(acceptClickListener());

        // Defaults give all three rows a width of 400; the accept row then overrides the bottom
        // padding to 0.
        root.defaults().width(400).padBottom(10);
        root.add(header).height(50);
        root.row();
        root.add(description).height(280);
        root.row();
        root.add(accept).height(50).padBottom(0);

        return root;
    }

    private ClickListener prevClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Wrapping back from index 0 goes to size - 2, so only indices 0 to size - 2 are
                // reachable and the last CharacterClass value never is; e.g. with four values,
                // index 0 goes back to 2.
                int currentIndex = classes.indexOf(selectedClass, true);
                int prevIndex = currentIndex - 1;
                if (prevIndex < 0) {
                    prevIndex = classes.size - 2;
                }

                selectedClass = classes.get(prevIndex);

                updatePreview();
                updateInfo();
            }
        };
    }

    private ClickListener nextClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int currentIndex = classes.indexOf(selectedClass, true);
                int nextIndex = currentIndex + 1;
                // Matches the wrap in prevClickListener: going past size - 2 returns to 0.
                if (nextIndex > classes.size - 2) {
                    nextIndex = 0;
                }

                selectedClass = classes.get(nextIndex);

                updatePreview();
                updateInfo();
            }
        };
    }

    private ClickListener acceptClickListener() {
        // Created once per listener, so every dialog opened from it reuses the same field and
        // keeps any text typed before.
        TextField nameTextField = new TextField("", skin);
        nameTextField.setMaxLength(15);
        nameTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Each typed character must be a Latin or Cyrillic letter; digits, spaces and
                // punctuation are dropped, and at most 15 characters are kept.
                return (Character.toString(c).matches("[a-zA-Zа-яА-Я]+"));
            }
        });

        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Also guards keyboard and click paths while these classes are shown as coming
                // soon.
                if (selectedClass == CharacterClass.CYBORG || selectedClass == CharacterClass.MUTANT) {
                    return;
                }

                UiDialog dialog = new UiDialog(bundle.get("New_character_input_name"), skin, soundManager) {
                    @Override
                    protected void result(Object object) {
                        // The on-screen keyboard opened on click is closed whichever button was
                        // chosen.
                        nameTextField.getOnscreenKeyboard().show(false);
                        soundManager.playClickSound();

                        boolean change = (Boolean) object;
                        // false comes from Cancel or ESCAPE and removes the dialog.
                        if (!change) {
                            this.remove();
                        }

                        // An empty name calls cancel() and returns before any character is
                        // created.
                        if (nameTextField.getText() == null || nameTextField.getText().isEmpty()) {
                            this.cancel();
                            return;
                        }

                        if (change) {
                            createCharacter(nameTextField.getText());
                        }
                    }
                };
                dialog.setMovable(false);

                dialog.getContentTable().add(nameTextField).width(295);
                dialog.addButton(bundle.get("New_character_cancel"), "btn-red", false);
                dialog.addButton(bundle.get("New_character_create"), "btn-green", true);
                dialog
                        .key(Input.Keys.ENTER, true)
                        .key(Input.Keys.ESCAPE, false);
                // Centered horizontally and placed 230 units below the top of the stage.
                dialog.setSize(350, 170);
                dialog.setX(rootStage.getWidth() / 2 - dialog.getWidth() / 2);
                dialog.setY(rootStage.getHeight() - 230);

                rootStage.addActor(dialog);

                // Keyboard focus lets desktop typing go straight into the field as well as the
                // on-screen keyboard.
                rootStage.setKeyboardFocus(nameTextField);
                nameTextField.getOnscreenKeyboard().show(true);
            }
        };
    }

    private void updatePreview() {
        // findActor searches the root table's descendants for the names set in getPreviewTable and
        // getInfoTable.
        Image logo = rootTable.findActor("charPreviewImg");

        String className = selectedClass.name().toLowerCase();
        logo.setDrawable(game.uiAssets.getClassLogo(className));
    }

    private void updateInfo() {
        Label header = rootTable.findActor("infoHeader");
        Label description = rootTable.findActor("infoDescription");
        TextButton accept = rootTable.findActor("acceptBtn");

        header.setText(headers.get(selectedClass));
        description.setText(descriptions.get(selectedClass));
        // Locking CYBORG and MUTANT here keeps the overlay and the accept button state matched to
        // the selection.
        if (selectedClass == CharacterClass.CYBORG || selectedClass == CharacterClass.MUTANT) {
            comingSoonLabel.setVisible(true);
            accept.setDisabled(true);
        } else {
            comingSoonLabel.setVisible(false);
            accept.setDisabled(false);
        }
    }

    private void createCharacter(String name) {
        // A name already known to CharacterLoader gets an error dialog, and nothing is stored.
        CharacterTemplate existing = CharacterLoader.getInstance().find(name);
        if (existing != null) {
            new UiDialog(bundle.get("Cant_create_character"), skin, soundManager)
                    .text(bundle.get("Character_with_this_name_already_exists!"))
                    .button("OK", true)
                    .key(Input.Keys.ENTER, true)
                    .show(rootStage);

            return;
        }

        // Capitalizes the first letter and lowercases the rest, e.g. "aNNA" becomes "Anna"; empty
        // names never reach this because the dialog returns first.
        String formattedName = name.substring(0, 1).toUpperCase() + name.substring(1, name.length()).toLowerCase();
        // The new character starts with the story levels generated empty by StoryLevelService.
        CharacterTemplate template = CharacterTemplate.create(formattedName, selectedClass, storyLevelService.generateEmptyLevels());
        CharacterLoader.getInstance().store(template);

        // The template is made current and saved before the world wrapper receives it and the file
        // name SetResolver derives from it.
        CharHolder.getInstance().setCharacterTemplate(template);
        CharHolder.getInstance().saveChar(template.dataFile);
        EngineWorldWrapper.getInstance().setCharacterTemplate(template);
        EngineWorldWrapper.getInstance().setFileName(SetResolver.resolveAll(CharHolder.getInstance().getCharacterTemplate()));

        game.screenTransition.toIntroScreen();
    }

    @Override
    protected int getTopBarComponentColspan() {
        // Spans the two columns of the HUD, the preview and the info table.
        return 2;
    }
}
