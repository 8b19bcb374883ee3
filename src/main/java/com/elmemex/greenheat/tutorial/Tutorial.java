package com.elmemex.greenheat.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterHolder;
import com.elmemex.greenheat.screens.LoadingScreen;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.common.common.UiDialog;
import com.elmemex.greenheat.utils.SetResolver;

import java.util.Iterator;

/**
 * Controller of game tutorial.
 * Based on tutorial events located in JSON configuration file, represents them as GUI overlays
 * for user with animated highlights and tips.
 */

public class Tutorial {

    public TutorialEvent activeEvent;
    public Array<TutorialEvent> events;

    public static CharacterTemplate characterTemplateBackup;

    /**
     * Launches the tutorial
     * @param game Saquan
     * @param skin UI skin
     */
    public static void beginTutorial(Saquan game, Skin skin) {
        // Taken before the template is swapped so endTutorial can restore it; if beginTutorial
        // never ran, endTutorial sets null.
        characterTemplateBackup = EngineWorldWrapper.getInstance().getCharacterTemplate();
        CharacterClass characterClass = CharacterClass.getCharacterClass(characterTemplateBackup.characterClass);
        CharacterTemplate tempTemplate = CharacterTemplate.create("tmp-character", characterClass, new Array<>());
        tempTemplate.forTutorial = true;
        CharHolder.getInstance().setCharacterTemplate(tempTemplate);
        updateSpriterCharMaps(tempTemplate);

        // The screen switch comes after the template swap so loading starts with the temporary
        // character.
        game.setScreen(new LoadingScreen(game, GameMode.TUTORIAL, skin));
    }

    /**
     * Reset tutorial's state {@link com.elmemex.greenheat.character.CharHolder} to its initial values
     * - go back to template with which game started
     */
    public static void endTutorial(){
        CharHolder.getInstance().setCharacterTemplate(characterTemplateBackup);
    }

    public static UiDialog createTutorialConfirmDialog(final I18NBundle bundle, final Saquan game, final Skin skin, final ClickListener noListener) {
        // Dialog asking whether to start the tutorial
        UiDialog dialog = new UiDialog(bundle.get("Intro_screen_tutorial_header"), skin, game.uiAssets.soundManager) {
            @Override
            protected void result(Object object) {
                // The object is the Boolean passed to addButton: true for Yes, false for No.
                if ((Boolean) object) {
                    //Yes
                    beginTutorial(game, skin);
                } else {
                    // noListener is optional and is called with a null event at 0,0.
                    if (noListener != null) noListener.clicked(null, 0, 0);
                }
            }
        };
        dialog.setMovable(false);
        dialog.setModal(true);
        dialog.addButton(bundle.get("No"), "btn-red", false);
        dialog.addButton(bundle.get("Yes"), "btn-green", true);
        dialog.text(bundle.get("Intro_screen_tutorial_prompt"))
                .key(Input.Keys.ENTER, true)
                .key(Input.Keys.ESCAPE, false);
        return dialog;
    }

    private I18NBundle bundle;
    private Json json;
    private String tutorialFile;

    private UiDialog message;
    private boolean isGameScreen;

    private Stage stage;
    private Skin skin;
    private Saquan game;

    private Image highlightImage;
    private Vector2 screenCoordinates;
    private Vector2 stageCoordinates;

    private Drawable yellowDrawable, greenDrawable;

    /**
     * @param game Saquan game
     * @param skin current UI skin
     * @param isGameScreen whether tutorial starts at game scene or at main menu
     * @param tutorialFile json file with tutorial configuration
     * @param stage stage that contains actors to focus on
     */
    public Tutorial(Saquan game, Skin skin, boolean isGameScreen, String tutorialFile, Stage stage) {
        this.tutorialFile = tutorialFile;
        this.game = game;
        this.skin = skin;
        this.stage = stage;

        this.isGameScreen = isGameScreen;
        bundle = I18NBundleHolder.getInstance().bundle;
        json = new Json();
        screenCoordinates = new Vector2();
        stageCoordinates = new Vector2();

        yellowDrawable = skin.getDrawable("hScrollKnob");
        greenDrawable = skin.getDrawable("tutorial_highlight_green");
    }

    /**
     * Initialize tutorial in GUI stuff
     */
    public void initialize() {
        // Acting and drawing once first lets initEvents read current actor positions when it
        // derives click areas.
        stage.act();
        stage.draw();
        initEvents();
        // The tap filter is installed before the first event is shown, so the first tip already
        // blocks stray taps.
        setupInputProcessor();
        nextEvent();
    }

    /**
     * Update tutorial state
     */
    public void update(float worldOffset) {
        // update may run before initialize; initEvents loads the file only once.
        if (events == null)
            initEvents();

        Iterator<TutorialEvent> i = events.iterator();
        while (i.hasNext()) {
            final TutorialEvent event = i.next();
            // The first event whose x lies below the world offset is shown and removed, and only
            // while no event waits for its tap, so each is shown once and one at a time.
            if (activeEvent == null && worldOffset > event.x) { //tutorial event pos far ahead has been reached
                activeEvent = event;
                showEvent(event);   //show and remove this event
                i.remove();
            }
        }
    }

    public void onRender() {
        // Shows pending events one by one in file order, but only while no event is waiting for
        // its tap.
        if (activeEvent == null && events.size > 0) {
            nextEvent();
        }
    }

    public void nextEvent() {
        if (events.size > 0) {
            final TutorialEvent nextEvent = events.first();
            activeEvent = nextEvent;
            showEvent(nextEvent);
            // Removed after showing, so events holds only pending events.
            events.removeIndex(0);
        } else {
            //tutorial end
            final UiDialog finishDialog = new UiDialog(bundle.get("Tutorial_end_title"), skin, game.uiAssets.soundManager) {
                @Override
                protected void result(Object object) {
                    remove(); //just ignore result and close the dialog
                }
            };
            finishDialog.setMovable(false);

            Label label = new Label(bundle.get("Tutorial_end_message"), skin);
            label.setAlignment(Align.center);
            label.setWrap(true);
            finishDialog.getContentTable().defaults()
                    .width(500)
                    .padBottom(10);
            finishDialog.getContentTable().add(label).row();
            finishDialog.addButton(bundle.get("Tutorial_end_button"), "btn-green", true);
            finishDialog.key(Input.Keys.ENTER, true);
            finishDialog.show(stage);

            // Reached only when nextEvent runs with no pending events left.
            game.tutorial = false;
        }
    }

    public void initEvents() {
        if (events != null) return;

        events = new Array<TutorialEvent>();
        events = json.fromJson(Array.class, TutorialEvent.class, Gdx.files.internal(tutorialFile));

        for (TutorialEvent t : events) {
            // actorName must name an actor already on the stage. The area is computed once at load
            // and does not follow later moves.
            if (t.clickArea == null && t.actorName != null) {
                // no click area has been set, but there's an actor to highlight
                Actor a = stage.getRoot().findActor(t.actorName);
                Vector2 coordinates = a.localToStageCoordinates(new Vector2(a.getOriginX(), a.getOriginY()));
                t.clickArea = new Rectangle(coordinates.x, coordinates.y, a.getWidth(), a.getHeight());
            }
        }
    }

    public void setupInputProcessor() {
        InputMultiplexer multiplexer = new InputMultiplexer();
        // Added before the existing processor, so returning true keeps a tap from reaching the
        // game's own input.
        multiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                screenCoordinates.set(screenX, screenY);
                // Converted to stage space because click areas are in stage coordinates.
                stageCoordinates = stage.screenToStageCoordinates(screenCoordinates);
                return processInput(stageCoordinates.x, stageCoordinates.y);
            }
        });
        multiplexer.addProcessor(Gdx.input.getInputProcessor());
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Shows active tutorial event as a dialog placed in tutorial event info
     * @param tutorialEvent
     */
    private void showEvent(TutorialEvent tutorialEvent) {
        // The game stays paused until the active event's area is tapped in processInput.
        if(isGameScreen){
            GameState.getInstance().pause();
        }

        //highlight clickable object
        int highlightPadding = isGameScreen ? 0 : 5;
        highlightImage = isGameScreen ? new Image(yellowDrawable) : new Image(greenDrawable);
        highlightImage.setColor(255, 255, 255, 0.5f);
        highlightImage.setPosition(tutorialEvent.clickArea.x - highlightPadding, tutorialEvent.clickArea.y - highlightPadding);
        highlightImage.setSize(tutorialEvent.clickArea.width + highlightPadding * 2, tutorialEvent.clickArea.height + highlightPadding * 2);

        // Pulses in a 1 second cycle until processInput removes it.
        highlightImage.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))));
        stage.addActor(highlightImage);

        //create message dialog
        Label label = new Label(bundle.get(tutorialEvent.messageKey), skin);
        label.setWrap(true);
        label.setAlignment(Align.topLeft);
        label.setSize(300,200);

        message = new UiDialog(bundle.get("Tutorial_tip"), skin, game.uiAssets.soundManager);
        // Untouchable and non-modal so taps go through to the highlighted target.
        message.setTouchable(Touchable.disabled);
        message.setMovable(false);
        message.setModal(false);
        message.show(stage);
        // Position and size are set after show so the event's values override the placement show
        // applies.
        message.setPosition(tutorialEvent.messagePosition.x, tutorialEvent.messagePosition.y);
        message.setSize(400,tutorialEvent.height);

        message.getContentTable().add(label).width(350);
    }

    /**
     * Process user tap on screen
     * @param x
     * @param y
     * @return true if the tap has to be blocked (an event is active and the tap missed its clickable
     * area, or the tap hit a pending event's area), false if we need to continue and dispatch listeners
     */
    private boolean processInput(float x, float y) {
        if (activeEvent != null) {
            // A tap inside the area clears the event and returns false, so the tap still reaches
            // the game's own processor.
            if (activeEvent.clickArea.contains(x, y)) {
                activeEvent = null; //remove active event and proceed to next one
                message.hide();
                highlightImage.remove();
                if(isGameScreen) {
                    GameState.getInstance().resume();
                }
                return false;
            } else {
                return true;
            }
        }

        // Before events are loaded every tap is blocked.
        if (events == null) return true;

        // Targets of pending events cannot be tapped before their tip appears.
        for (TutorialEvent t : events) {
            if (t.clickArea.contains(x, y)) return true;
        }
        return false;
    }

    private static void updateSpriterCharMaps(CharacterTemplate template) {
        //Change current char maps
        SpriterAnimator spriterAnimator = SpriterHolder.getInstance().spriterAnimator;
        EngineWorldWrapper wrapper = EngineWorldWrapper.getInstance();
        // Maps are cleared first, so only the weapon and armor maps added below remain.
        spriterAnimator.clearCharacterMaps();
        // Expects at least two equip slots: slot 0 is resolved as weapon, slot 1 as armor.
        SetResolver.resolve(template.characterClass, template.equipSlots.get(0), true);
        SetResolver.resolve(template.characterClass, template.equipSlots.get(1), false);
        spriterAnimator.addCharacterMap(wrapper.getCharMapWeapon());
        spriterAnimator.addCharacterMap(wrapper.getCharMapArmor());

        spriterAnimator.play(1);
    }

}
