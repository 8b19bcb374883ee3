/*
 * Builds the modal settings dialog with sound and music volume sliders, a debug toggle outside
 * production, a credits button, and optional delete-character and quit-level buttons. Callers set
 * inGame and character before calling createWindow, because both decide which controls are built
 * and whether the game is paused. Slider releases and closing the window both go through
 * savePrefs, which writes the widget values to the shared Preferences, applies the volumes and
 * mute state, and flushes. The constructor also copies the saved debug flag into game.isDebug, so
 * the flag holds before the window is ever shown.
 */
package com.elmemex.greenheat.screens.windows;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elmemex.greenheat.ReleaseThings;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.screens.EndLevelType;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.systems.BoundsDrawingSystem;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.common.UiDialog;
import com.elmemex.greenheat.ui.common.statusbar.MuteButton;
import com.elmemex.greenheat.utils.CharacterLoader;
import com.elmemex.greenheat.utils.LoggerExt;

public class SettingsWindow extends WindowCreator {

    /**
     * Preference keys; MUTE is only read in this class and is changed elsewhere.
     */
    public static final String SOUND = "sound";
    public static final String MUSIC = "music";
    public static final String MUTE = "mute";
    public static final String DEBUG = "debug";
    public static final String TUTORIAL = "tutorial";
    public static final String PUSH_NOTIFICATIONS = "push_notifications";
    private Slider soundSlider;
    private Slider musicSlider;
    private CheckBox debugCheckBox;
    private TextButton creditsButton;
    private TextButton quitButton;
    private TextButton deleteCharButton;

    /**
     * Read by createWindow and onClose: when true, opening pauses GameState, closing resumes it,
     * and a quit-level button is added.
     */
    public boolean inGame;
    public SoundManager soundManager;
    public Preferences prefs;
    /**
     * When non-null at createWindow time, the delete button is shown and debug clicks grant gold
     * and exp to this character.
     */
    public CharacterTemplate character;
    /**
     * Built once here on the same stage; each showCredits call asks it for a fresh Window.
     */
    private CreditsWindow creditsWindow;


    public SettingsWindow(Saquan game, Stage stage) {
        super(game, stage);

        this.soundManager = game.uiAssets.soundManager;
        this.prefs = game.prefs;

        creditsWindow = new CreditsWindow(game, stage);
        // Missing key defaults to false.
        game.isDebug = prefs.getBoolean(DEBUG, false);
    }

    @Override
    public void onClose() {
        // Prefs are saved before resuming, so the new volumes apply as play continues.
        savePrefs();
        if(inGame) {
            GameState.getInstance().resume();
        }
    }

    public Window createWindow() {
        if(inGame) {
            // Paired with the resume in onClose; the close button is the path that calls onClose.
            GameState.getInstance().pause();
        }
        // initWindow removes any previous window, so every call rebuilds the whole layout from the
        // current prefs.
        initWindow(bundle.get("Settings"));

        // sounds volume
        Label soundLabel = new Label(bundle.get("Sound"), skin);
        // Range 0 to 1 in steps of 0.1; a missing key starts at full volume 1.
        soundSlider = new Slider(0, 1, 0.1f, false, skin);
        soundSlider.setValue(prefs.getFloat(SOUND, 1F));
        soundSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // ChangeListener also fires on every step of a drag; waiting for release saves and
                // plays the click sound once per adjustment, at the chosen volume.
                if(!soundSlider.isDragging()) {
                    savePrefs();
                    soundManager.playClickSound();
                }
            }
        });
        this.window.add(soundLabel).left();
        this.window.add(soundSlider);
        this.window.row();

        // music volume
        Label musicLabel = new Label(bundle.get("Music"), skin);
        musicSlider = new Slider(0, 1, 0.1f, false, skin);
        musicSlider.setValue(prefs.getFloat(MUSIC, 1F));
        musicSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(!musicSlider.isDragging()) {
                    savePrefs();
                    soundManager.playClickSound();
                }
            }
        });
        this.window.add(musicLabel).left();
        this.window.add(musicSlider);
        this.window.row();

        // debug
        if(ReleaseThings.RELEASE_ENV != Saquan.Environment.PROD) {
            debugCheckBox = new CheckBox(bundle.get("Show_Debug_Info"), skin);
            debugCheckBox.getImageCell().padRight(10);
            debugCheckBox.setChecked(prefs.getBoolean(DEBUG, false));

            debugCheckBox.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The engine can be null when no level is running, and the bounds system may
                    // not be registered; either case skips toggling the bounds drawing.
                    Engine engine = EngineWorldWrapper.getInstance().getEngine();
                    if(engine != null) {
                        BoundsDrawingSystem boundsSystem = engine.getSystem(BoundsDrawingSystem.class);
                        if(boundsSystem != null) {
                            boundsSystem.setProcessing(debugCheckBox.isChecked());
                        }
                    }
                    // The click handler reads isChecked as the value the flag and saved preference
                    // should take.
                    game.isDebug = debugCheckBox.isChecked();
                    if(game.isDebug) {
                        LoggerExt.initDebugMode();
                    }

                    // Runs on every click, checking or unchecking: for example a character with
                    // 100 gold ends with 5100, is saved, and the character screen reloads it.
                    if(character != null) {
                        character.addGold(5000);
                        character.addExp(5000);
                        CharHolder.getInstance().saveChar(character.dataFile);
                        game.screenTransition.CHARACTER_SCREEN.loadCharacter();
                    }
                    super.clicked(event, x, y);
                }
            });

            this.window.add(debugCheckBox).colspan(2).left();
            this.window.row();
        }

        creditsButton = new TextButton(bundle.get("Credits"), skin);
        creditsButton.addListener(soundManager.playButtonSoundListener());
        creditsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showCredits();
            }
        });
        // Fixed 240 by 50 size spanning both table columns, like the other buttons below.
        this.window.add(creditsButton).height(50).width(240).colspan(2).left();
        this.window.row();

        if(character != null) {
            deleteCharButton = new TextButton(bundle.get("Delete_Character"), skin, "btn-red");
            deleteCharButton.addListener(soundManager.playButtonSoundListener());

            deleteCharButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    deleteCharacter();
                }
            });

            this.window.add(deleteCharButton).height(50).width(240).colspan(2).left();
            this.window.row();
        }

        if(inGame) {
            quitButton = new TextButton(bundle.get("Quit_level"), skin);
            quitButton.addListener(soundManager.playButtonSoundListener());

            quitButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    quitMainMenu();
                }
            });

            this.window.add(quitButton).height(50).width(240).colspan(2).left();
            this.window.row();
        }


        // Centering uses preferred sizes, so it works before pack sets the final size.
        centerPosition();

        addShowAction();
        this.window.pack();
        return this.window;
    }

    private void showCredits() {
        Window creditsW = creditsWindow.createWindow();
        stage.addActor(creditsW);
    }

    /**
     * Shows a confirmation; on Yes the character is dropped from the loader, its local save file
     * under saves/ is deleted, and the game moves to character selection.
     */
    private void deleteCharacter() {
        UiDialog dialog = new UiDialog(bundle.get("Delete_character"), skin, soundManager) {
            @Override
            protected void result(Object object) {
                // Each button and key passes a Boolean: Yes and ENTER give true, No and ESCAPE
                // give false.
                if ((Boolean) object) {
                    CharacterLoader.getInstance().remove(character.name);
                    Gdx.files.local("saves/" + character.dataFile).delete();
                    game.screenTransition.toSelectCharacterScreen();
                }
            }
        };
        dialog.setMovable(false);

        dialog.addButton(bundle.get("No"), "btn-red", false);
        dialog.addButton(bundle.get("Yes"), "btn-green", true);
        dialog
            .text(bundle.get("Are_you_sure?_This_cannot_be_undo!"))
            .key(Input.Keys.ENTER, true)
            .key(Input.Keys.ESCAPE, false)
            .show(this.window.getStage());
    }

    /**
     * Shows a confirmation; on Yes the level ends with PLAYER_LEFT and the settings window is
     * removed directly.
     */
    private void quitMainMenu() {
        UiDialog dialog = new UiDialog(bundle.get("Quit_level"), skin, soundManager) {
            @Override
            protected void result(Object object) {
                if ((Boolean) object) {
                    GameState.getInstance().endLevel();
                    EventCaller.getInstance().endLevel(EndLevelType.PLAYER_LEFT);
                    // Removing the window here skips onClose, so neither savePrefs nor
                    // GameState.resume runs on this path.
                    SettingsWindow.this.window.remove();
                }
            }
        };
        dialog.setMovable(false);

        dialog.addButton(bundle.get("No"), "btn-red", false);
        dialog.addButton(bundle.get("Yes"), "btn-green", true);
        dialog.text(bundle.get("Progress_wil_not_be_saved._Are_you_sure?"))
            .key(Input.Keys.ENTER, true)
            .key(Input.Keys.ESCAPE, false)
            .show(this.window.getStage());
    }

    /**
     * Reads the sliders, so it needs createWindow to have run first.
     */
    private void savePrefs() {
        prefs.putFloat(SOUND, soundSlider.getValue());
        prefs.putFloat(MUSIC, musicSlider.getValue());

        if(ReleaseThings.RELEASE_ENV != Saquan.Environment.PROD) {
            // Written outside production only, so production builds keep whatever value was stored
            // before.
            prefs.putBoolean(DEBUG, debugCheckBox.isChecked());
        }

        // An absent MUTE key reads as false, which means unmuted.
        game.uiAssets.musicManager.setMute(prefs.getBoolean(MUTE));
        // While muted, only the stored numbers change; the managers keep their old volumes until
        // mute is off.
        if(!prefs.getBoolean(MUTE)) {
            soundManager.setVolume(prefs.getFloat(SOUND));
            game.uiAssets.musicManager.setVolume(prefs.getFloat(MUSIC));
        }

        // findActor searches the stage's whole actor tree by name for the status bar's mute
        // button, which update then syncs to the saved mute state.
        MuteButton muteBtn = stage.getRoot().findActor("muteBtn");
        muteBtn.update(prefs.getBoolean(MUTE));

        // Nothing reaches persistent storage until flush.
        prefs.flush();
    }
}
