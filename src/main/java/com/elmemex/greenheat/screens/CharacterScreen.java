/*
 * Shows the selected character with its equipment and spell slots and sends the player on to the
 * equip, spell, passive, shop, level-select, loading and slot-machine screens. initHUD first calls
 * loadCharacter, which syncs lightCharacter, loads its data file into the CharHolder singleton,
 * keeps the result in character, registers this screen with UiObservable and picks a Spriter scene
 * file by character class. The slot rows and view are then built from that character, so
 * setLightCharacter must be called before initHUD runs. Each frame render drives any open money
 * shop window and switches the Spriter animation on a timer; hide and dispose unregister the
 * observer.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.screens.character.CharacterScreenButtons;
import com.elmemex.greenheat.screens.character.CharacterView;
import com.elmemex.greenheat.screens.character.SlotsVector;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.tutorial.Tutorial;
import com.elmemex.greenheat.ui.common.UIMoneyComponents;
import com.elmemex.greenheat.ui.common.common.IconTextButton;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.screens.LevelSelectScreen;
import com.elmemex.greenheat.ui.screens.SlotMachineScreen;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.GridUtils;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.SetResolver;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CharacterScreen extends UIAbstractScreen implements Observer {

    /**
     * Null until the shopping button is clicked; each click replaces it with a new creator, and
     * render polls whichever one is current.
     */
    private MoneyShopWindowCreator moneyShopWindow;
    /**
     * Full template read back from CharHolder by loadCharacter; the character view, both slot rows
     * and the slot-machine listener read it, so it is null before initHUD.
     */
    private CharacterTemplate character;
    private Tutorial tutorial;
    /**
     * Only its dataFile and the grid sync are used, in loadCharacter, so it must be non-null by
     * then.
     */
    public CharacterTemplate lightCharacter;

    /**
     * Created once and given to the top bar; loadCharacter fills it from the loaded character.
     */
    private UIMoneyComponents uiMoneyComponents;

    /**
     * Seconds since the last animation switch in render, restarted at zero on each switch and by
     * resetDelta.
     */
    float deltaSum = 0;

    public void resetDelta() {
        deltaSum = 0;
    }



    public CharacterScreen(Saquan game, Screen prevScreen) {
        super(game, prevScreen);
        uiMoneyComponents = new UIMoneyComponents(skin, soundManager);
    }

    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);
        // Each raised flag is cleared right after its window is built, so each window is created
        // once. Rows win: when both the rows and error flags are set, only the rows are built this
        // frame and the error window follows on a later frame.
        if (moneyShopWindow != null) {
            if (moneyShopWindow.isNeedCreateMoneyRows()) {
                moneyShopWindow.createMoneyRows();
                moneyShopWindow.setNeedCreateMoneyRows(false);
            } else if (moneyShopWindow.isNeedCreateErrorWindow()) {
                moneyShopWindow.createErrorWindow();
                moneyShopWindow.setNeedCreateErrorWindow(false);
            }

            // This flag is not reset here, so the call repeats on every frame until the creator
            // itself reports false.
            if (moneyShopWindow.isNeedCreatePurchaseCompletedWindow()) {
                moneyShopWindow.createPurchaseCompletedWindow();
            }

            moneyShopWindow.getPurchaseLoadingWindow().render();
        }

        batch.begin();

        // Example: at 60 frames per second deltaTime is about 0.0167, so deltaSum passes 3 after
        // about 180 frames, a random animation index is played and the sum starts again from zero.
        deltaSum += deltaTime;


        SpriterAnimator spriterAnimator = SpriterHolder.getInstance().spriterAnimator;

        // switch to a random character animation every 3 seconds
        if (deltaSum > 3) {
            spriterAnimator.play(CommonUtils.randomInt(1, 3));
            deltaSum = 0;
        }

        batch.end();
    }

    @Override
    public void show() {
        super.show();
        // On the first show with the tutorial on, a Tutorial is built from the character screen
        // script; later shows reuse it, handing input back and advancing to its next event instead
        // of restarting.
        if (game.tutorial) {
            if (tutorial == null) {
                tutorial = new Tutorial(game, skin, false,
                        "tutorial/character_screen_tutorial.json", rootStage);
                tutorial.initialize();
            } else {
                tutorial.setupInputProcessor();
                tutorial.nextEvent();
            }
        }
    }

    @Override
    public void hide() {
        // Undoes what loadCharacter set up: the settings window stops pointing at this character
        // and the screen stops observing UiObservable.
        settingsWindow.character = null;
        UiObservable.getInstance().deleteObserver(this);

        // The tutorial object survives hide only while the tutorial is on, so show can resume it;
        // otherwise it is dropped.
        if (!game.tutorial) {
            if (tutorial != null) { // drop the tutorial only if it exists
                tutorial = null;
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        UiObservable.getInstance().deleteObserver(this);
    }

    public void setLightCharacter(CharacterTemplate lightCharacter) {
        this.lightCharacter = lightCharacter;
    }

    /**
     * Loads the character first because the view and both slot rows read the character field, and
     * resets the timer so the first animation switch comes three seconds after layout. Rows are:
     * an empty expanding row, the slot rows beside the 250 by 320 character view, the action
     * buttons across the width, and another empty expanding row, which keeps the content
     * vertically centred.
     */
    @Override
    public void initHUD(Table table) {
        loadCharacter();


        resetDelta();


        CharacterView characterView = new CharacterView(character, skin);
        CharacterScreenButtons characterScreenButtons =
                new CharacterScreenButtons(makeButtonsListeners(), bundle, game);

        SlotsVector inventoryVec = makeInventoryVector();
        SlotsVector spellsVec = makeSpellsVector();

        Table vecTable = new Table();
        // Both slot rows get the same 500 by 155 cell, stacked with 10 units between them.
        vecTable.defaults().size(500, 155);
        vecTable.add(inventoryVec).padBottom(10);
        vecTable.row();
        vecTable.add(spellsVec);

        table.add().colspan(2).expandY(); // expand menu to the middle of the screen
        table.row();

        table.add(vecTable).right().padBottom(10).padLeft(20);
        table.add(characterView).left().height(320).width(250).padLeft(10).padRight(20).padBottom(10);

        table.row();
        table.add(characterScreenButtons).colspan(4).fillX();
        table.row();
        table.add().colspan(2).expandY(); // expand menu to the middle of the screen
        table.row();


    }

    /**
     * Builds the top bar with five named buttons; the tutorial one opens a confirm dialog and the
     * rest use the shared top bar listeners. The bar gets the same uiMoneyComponents that
     * loadCharacter fills.
     */
    @Override
    protected TopBarComponent getTopBarComponent() {
        Map<String, ClickListener> buttonsListeners = new HashMap<>();
        buttonsListeners.put("back", TopBarClickListeners.createBackListener(game, prevScreen));
        buttonsListeners.put("money", TopBarClickListeners.createShopListener(rootStage, game, skin, bundle));
        buttonsListeners.put("tutorial", confirmTutorialListener());
        buttonsListeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        buttonsListeners.put("settings", TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));

        return new TopBarComponent(settingsWindow.prefs, uiMoneyComponents, buttonsListeners, game);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectCharacterScreenBg();
    }

    @Override
    protected int getTopBarComponentColspan() {
        // Two columns, the width of the slot rows and character view row laid out in initHUD.
        return 2;
    }

    private ClickListener confirmTutorialListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike IntroScreen, no follow-up listener is passed to the dialog here.
                Tutorial.createTutorialConfirmDialog(bundle, game, skin, null)
                        .show(rootStage);
            }
        };
    }

    /**
     * Builds one icon and one listener per spell slot in slot order, so index i of both arrays
     * belongs to slot i, and a click opens the spell select screen for that slot. The book button
     * after the slots opens the passive select screen.
     */
    private SlotsVector makeSpellsVector() {
        String slotName = bundle.get("Spells");
        Array<Drawable> buttons = new Array<>();
        Array<ClickListener> listeners = new Array<>();

        for (int i = 0; i < character.spellSlots.size; i++) {
            Drawable icon;
            String spellName = character.spellSlots.get(i);
            // A slot counts as empty when its name is null, empty or EMPTY_SLOT in any letter
            // case; a filled slot loads its icon under the name with a pl_ prefix, so a slot
            // holding fireball loads pl_fireball.
            if (spellName != null &&
                    !spellName.isEmpty() &&
                    !(spellName.toUpperCase()).equals("EMPTY_SLOT")) {
                spellName = "pl_" + spellName;
                icon = game.assets.createLightSpellData(spellName).icon;
            } else {
                icon = skin.getDrawable("empty-spell-slot");
            }

            buttons.add(icon);
            // Copied into a final local so each listener keeps its own slot index, not the
            // changing loop variable.
            final int slotIndex = i;
            listeners.add(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.screenTransition.toSpellSelectScreen(slotIndex);
                }
            });
        }

        IconTextButton book = new IconTextButton("", skin, "book");
        // Named so the button can be found with findActor.
        book.setName("passivesBtn");
        book.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.screenTransition.toPassiveSelectScreen();
            }
        });
        book.addListener(game.uiAssets.soundManager.playButtonSoundListener());

        return new SlotsVector(game, slotName, buttons, listeners, book, "spell");
    }

    /**
     * Works like makeSpellsVector for equipment slots: filled slots take their icon from the
     * equipment asset service, a click opens the equip screen for that slot index, and the
     * shopping button opens a new money shop window. It also collects the consumable grid items
     * passed to SlotsVector.
     */
    private SlotsVector makeInventoryVector() {
        String slotName = bundle.get("Equipment");
        Array<Drawable> buttons = new Array<>();
        Array<ClickListener> listeners = new Array<>();
        // Entries are two leading nulls for slots 0 and 1, then per slot with index above 1: its
        // grid item when filled, null when empty. Four filled slots give [null, null, item2,
        // item3].
        Array<GridItem> consumablesObjects = new Array<>(4);

        // These two entries keep consumablesObjects index-aligned with equipSlots, since only
        // slots from index 2 on append their own entry in the loop.
        consumablesObjects.add(null);
        consumablesObjects.add(null);

        for (int i = 0; i < character.equipSlots.size; i++) {
            Drawable icon;
            String weaponName = character.equipSlots.get(i);
            if (weaponName != null &&
                    !weaponName.isEmpty() &&
                    !(weaponName.toUpperCase()).equals("EMPTY_SLOT")) {
                icon = game.assets.equipAssetsService.load(weaponName).icon;
                if (i > 1) {
                    // For example a slot 2 holding potion appends whatever consumablesGrid.find
                    // returns for potion, which lands at index 2.
                    consumablesObjects.add(character.consumablesGrid.find(weaponName));
                }
            } else {
                icon = skin.getDrawable("empty-item-slot");
                if (i > 1) {
                    consumablesObjects.add(null);
                }
            }

            buttons.add(icon);

            final int slotIndex = i;
            listeners.add(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.screenTransition.toEquipCharacterScreen(slotIndex);
                }
            });
        }

        IconTextButton shopping = new IconTextButton("", skin, "shopping");
        shopping.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A fresh creator per click; render then polls its flags to build the rows, error
                // and purchase windows.
                moneyShopWindow = new MoneyShopWindowCreator(game, bundle, rootStage);
                moneyShopWindow.createWindow();
            }
        });
        shopping.addListener(game.uiAssets.soundManager.playButtonSoundListener());

        return new SlotsVector(game, slotName, buttons, listeners, consumablesObjects, shopping, "item");
    }

    /**
     * Maps button names to click actions for CharacterScreenButtons. Random and story both set the
     * engine scene file from SetResolver.resolveAll on the CharHolder template, replacing the
     * class-based file picked in loadCharacter, then go to the loading screen in RANDOM mode or to
     * level select. The slot machine gets the character field.
     */
    private Map<String, ClickListener> makeButtonsListeners() {
        Map<String, ClickListener> map = new HashMap<>();
        map.put("random", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EngineWorldWrapper.getInstance()
                        .setFileName(SetResolver.resolveAll(CharHolder.getInstance()
                                .getCharacterTemplate()));

                LoggerExt.getLogger().error("hoppa oppa go new loading screen");
                game.setScreen(new LoadingScreen(game, GameMode.RANDOM, skin));
            }
        });

        map.put("story", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EngineWorldWrapper.getInstance()
                        .setFileName(SetResolver.resolveAll(CharHolder.getInstance()
                                .getCharacterTemplate()));

                game.setScreen(new LevelSelectScreen(game, CharHolder.getInstance().getCharacterTemplate()));
            }
        });

        map.put("slotMachine", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new SlotMachineScreen(game, character));
            }
        });

        map.put("endless", null);
        return map;
    }

    public UIMoneyComponents getUiMoneyComponents() {
        return uiMoneyComponents;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Loads the save at saveDir, SLASH and lightCharacter.dataFile into CharHolder and reads the
     * loaded template back as character. Repeated calls do not register the observer twice, since
     * Observable ignores an observer it already holds.
     */
    public void loadCharacter() {
        GridUtils.getInstance().sync(lightCharacter);

        CharHolder.getInstance().loadChar(game.saveDir
                + EngineWorldWrapper.getInstance().SLASH + lightCharacter.dataFile);

        character = CharHolder.getInstance().getCharacterTemplate();

        UiObservable.getInstance().addObserver(this);
        uiMoneyComponents.loadData(character);

        CharacterClass charClass = CharacterClass.getCharacterClass(character.characterClass);

        // CYBORG, MUTANT and MYSTIC each pick their own single-character scene file; any other
        // class leaves the engine's current file unchanged.
        switch (charClass) {

            case CYBORG:
                EngineWorldWrapper.getInstance().setFileName( "scml\\cyborg_single\\cyborg.scml");
                break;
            case MUTANT:
                EngineWorldWrapper.getInstance().setFileName( "scml\\stalker_single\\stalker.scml");
                break;
            case MYSTIC:
                EngineWorldWrapper.getInstance().setFileName( "scml\\mystic_single\\mystic.scml");
                break;
            default:
                break;
        }

        // Cleared again in hide.
        settingsWindow.character = character;
    }

}
