/*
 * Creates the widgets of the in-game HUD and wires them to gameplay: a class-styled distance bar,
 * a placeholder panel, the top bar with mute and settings actions, the buffs table, and a hotkey
 * bar of spell and consumable buttons. The constructor also makes a translucent square texture
 * that is shared through the EngineWorldWrapper singleton. Builders store the widgets they create
 * in public fields, which GameUi reads each frame, so each builder must run before those fields
 * are used. bindControls adds one stage listener that maps touches to attacks and keys to spells,
 * consumables, jumping and enemy spawning.
 */
package com.elmemex.greenheat.ui.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.screens.windows.SettingsWindow;
import com.elmemex.greenheat.skills.EnemySpellTest;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.common.MusicManager;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.game.buttons.ConsumableButton;
import com.elmemex.greenheat.ui.game.buttons.SpellButton;
import com.elmemex.greenheat.ui.model.ScreenMargins;
import com.elmemex.greenheat.utils.EnemyBuilder;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.HashMap;
import java.util.Map;

public class UiElements {
    static final LoggerExt log = LoggerExt.getLogger();

    Saquan game;
    Skin skin;
    Stage stage;
    SoundManager soundManager;
    MusicManager musicManager;
    Drawable containerBackground;

    /**
     * Holds the consumable buttons in slot order; keys S and D index into it, so the order set by
     * buildHotkeys matters.
     */
    public ButtonGroup<ImageButton> consumablesGroup;
    public ProgressBar distanceTracker;
    public SettingsWindow settingsWindow;
    public TopBarComponent topBarComponent;
    public BuffsTable buffsTable;

    Texture cdTexture;
    BitmapFont cdFont;
    CharacterTemplate character;

    final int healButtonPosition = 4;
    final int radButtonPosition = 5;

    public UiElements(Saquan game, Stage stage, Skin skin, Drawable containerBackground) {
        this.game = game;
        this.skin = skin;
        this.stage = stage;
        this.soundManager = game.uiAssets.soundManager;
        this.musicManager = game.uiAssets.musicManager;
        this.containerBackground = containerBackground;

        consumablesGroup = new ButtonGroup<>();
        // Allows zero to ten checked buttons at once, so unlike a radio group no button must stay
        // checked and checking one does not clear the others.
        consumablesGroup.setMinCheckCount(0);
        consumablesGroup.setMaxCheckCount(10);

        settingsWindow = new SettingsWindow(game, stage);
        settingsWindow.inGame = true;

        Pixmap pixmap = new Pixmap(100, 100, Pixmap.Format.Alpha);
        // An alpha-only 100x100 fill with alpha 95/255, about 0.37, gives a translucent black
        // square.
        pixmap.setColor(0f, 0f, 0f, 95 / 255f);
        pixmap.fill();
        cdTexture = new Texture(pixmap);
        EngineWorldWrapper.getInstance().uiElemT1 = cdTexture;
        // A second texture is made from the same pixmap; both textures and the pixmap itself are
        // handed to the singleton.
        EngineWorldWrapper.getInstance().uiElemT2 = new Texture(pixmap);
        EngineWorldWrapper.getInstance().uiElemP1 = pixmap;

        cdFont = Fonts.getInstance().get("cooldown.ttf");
    }

    public Actor buildDistanceTracker(CharacterTemplate ct, int endDistance) {
        String progressBarStyle = "pb-mystic";
        // The style name is "pb-" plus the class, falling back to mystic for any other class, then
        // gets a suffix taken from the weapon.
        if ("cyborg".equals(ct.characterClass)) {
            progressBarStyle = "pb-cyborg";
        } else if ("mutant".equals(ct.characterClass)) {
            progressBarStyle = "pb-mutant";
        }

        // Requires equipSlots to have an entry at index 1 whose key has at least two characters;
        // the second-to-last character is appended, so a key ending in "3a" for a cyborg yields
        // "pb-cyborg-3".
        String weaponKey = ct.equipSlots.get(1);
        progressBarStyle = progressBarStyle + "-" + weaponKey.charAt(weaponKey.length() - 2);

        // The range runs from 0 to the level size with step 1; GameUi sets its value from the
        // current distance each frame.
        this.distanceTracker = new ProgressBar(0, endDistance, 1, false, skin, progressBarStyle);
        Table container = new Table(skin);
        container.add(distanceTracker);
        container.setBackground("container-bg");
        return container;
    }

    public Actor inGameAdsPlaceholder() {
        Table container = new Table(skin);
        container.setBackground("container-bg");
        container.add("Green Heat");
        return container;
    }


    public TopBarComponent buildTopBarComponent() {
        Map<String, ClickListener> listeners = new HashMap<>();

        listeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        listeners.put("settings", TopBarClickListeners.createSettingsListener(stage, settingsWindow));

        this.topBarComponent = new TopBarComponent(settingsWindow.prefs, null, listeners, game);
        return topBarComponent;
    }

    public Table buildBuffsGroup() {
        LoggerExt.getLogger().error("new buffs table");
        // Replaces any earlier buffs table; GameUi updates whichever table was built last.
        this.buffsTable = new BuffsTable(skin);
        return buffsTable.container;
    }


    public Table buildHotkeys(CharacterTemplate character, ScreenMargins screenMargins) {
        log.error("build hotkeys uielement");
        // Clears earlier consumable buttons so that rebuilding the bar leaves no stale entries for
        // S and D to index.
        consumablesGroup.clear();
        this.character = character;
        Table table = new Table();
        table.padLeft(screenMargins.left);
        table.padRight(screenMargins.right);
        table.padBottom(screenMargins.bottom);
        table.setBackground(containerBackground);

        // Create buttons for spell
        table.defaults().size(85).padRight(7).padLeft(7).padBottom(5).padTop(5);
        // Every cell defaults to 85x85 with 7 px horizontal and 5 px vertical padding, so each
        // button occupies 99x95 pixels. There is one button per hotkey, so PLAYER_SPELLS must hold
        // at least HOTKEYS.length entries, in the same order the Q, W, E and R keys use.
        for (int i = 0; i < SpellCreator.HOTKEYS.length; i++) {
            final SpellData spell = SpellCreator.PLAYER_SPELLS.get(i);
            SpellButton spellButton = new SpellButton(spell, skin);

            // do not add listeners for empty slots
            if (!spell.name.equals("pl_empty_slot")) {
                spellButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        SpellCreator.getInstance().castPlayerSpell(spell);
                    }
                });
            }
            spellButton.setName("hotkey" + i);
            table.add(spellButton).left();
        }

        // This expanding empty cell pushes the consumable buttons to the right end of the bar.
        table.add().expandX();

        // Create consumables buttons
        for (final String slot: character.consumablesSlots) {
            // The spell is looked up as "pl_" plus the slot name; the icon is then loaded for that
            // slot and set on the shared SpellData.
            final SpellData spell = SpellCreator.PLAYER_CONSUMABLES.get("pl_" + slot);
            spell.icon = game.assets.loadItemIcon(slot);
            ConsumableButton consumableButton = new ConsumableButton(spell, character, skin);

            // do not add listeners for empty slots
            if (!spell.name.equals("pl_empty_slot")) {
                consumableButton.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // The item is consumed first, and the spell is cast only when consume
                        // reports success, so an empty stock casts nothing.
                        if (character.consume(slot)) {
                            SpellCreator.getInstance().castPlayerSpell(spell);
                        }
                    }
                });
            }
            // Each button is named by its slot and added to the group in slot order, so indexes 0
            // and 1 are the first two consumables.
            consumableButton.setName(slot);
            consumablesGroup.add(consumableButton);
            table.add(consumableButton).left();
        }

        return table;
    }

    public void bindControls(PlayerControl control) {
        stage.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Any touch that reaches this listener is an attack attempt; returning true claims
                // the touch, so touchUp for the same pointer comes back here.
                control.tryToAttack(stage);
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // The level is checked first so that the keycode string is built only when debug
                // logging is on.
                if (log.getCurrentLogLevel() == LoggerExt.LogLevel.DEBUG)
                    log.debug("keyDown={}", String.valueOf(keycode));
                // While paused, or once the level has ended, every key is ignored before the switch.
                if (GameState.getInstance().isPaused() || GameState.getInstance().isEnd())
                    return false;

                switch (keycode) {
                    // U, T, G and Y spawn enemies: test enemies on a timer, an "explosive_haunt",
                    // the builder's next enemy, or all of them.
                    case Input.Keys.U:
                        EnemySpellTest.createTestEnemiesByTimer(EngineWorldWrapper.getInstance().getEngine());
                        break;

                    case Input.Keys.T:
                        EnemyBuilder.createAndPushEnemyToEngine("explosive_haunt");
                        break;

                    case Input.Keys.G:
                        EnemyBuilder.createAndPushNextEnemy();
                        break;

                    case Input.Keys.Y:
                        EnemyBuilder.createAndPushAllEnemies();
                        break;

                    case Input.Keys.Q:
                        // Q, W, E and R cast the spells in PLAYER_SPELLS slots 0 to 3, the same
                        // list the hotkey buttons use.
                        SpellCreator.getInstance().castPlayerSpell(SpellCreator.PLAYER_SPELLS.get(0));
                        break;

                    case Input.Keys.W:
                        SpellCreator.getInstance().castPlayerSpell(SpellCreator.PLAYER_SPELLS.get(1));
                        break;

                    case Input.Keys.E:
                        SpellCreator.getInstance().castPlayerSpell(SpellCreator.PLAYER_SPELLS.get(2));
                        break;

                    case Input.Keys.R:
                        SpellCreator.getInstance().castPlayerSpell(SpellCreator.PLAYER_SPELLS.get(3));
                        break;

                    case Input.Keys.SPACE:
                        control.jump();
                        break;

                    case Input.Keys.F:
                        // F reuses touchDown with a fixed point (120, 120), pointer 0 and button
                        // 0, so it attacks exactly as a touch would.
                        touchDown(event, 120, 120, 0, 0);
                        break;

                    case Input.Keys.D: {
                        // D triggers the second consumable button and S the first. The button's
                        // second listener is cast to ChangeListener and called with null
                        // arguments, which the listener built in buildHotkeys does not read.
                        // Disabled buttons are skipped.
                        Button consumable = consumablesGroup.getButtons().get(1);
                        if (!consumable.isDisabled())
                            ((ChangeListener) consumable.getListeners().get(1)).changed(null, null);
                        break;
                    }

                    case Input.Keys.S: {
                        Button consumable = consumablesGroup.getButtons().get(0);
                        if (!consumable.isDisabled())
                            ((ChangeListener) consumable.getListeners().get(1)).changed(null, null);
                        break;
                    }

                }
                // Always false, so key events are never reported as handled, including the cases
                // above.
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }
}
