/*
 * Shows the story levels for one character as a grid of buttons, five per row. initHUD loads the
 * level list, merges in the character's own level data, and builds one button per level. Each
 * button has its number, an optional radioactive mark, and either a lock or up to three stars.
 * Open and completed levels start a LoadingScreen in story mode for their index; locked ones only
 * show a darkened picture.
 */
package com.elmemex.greenheat.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.screens.LoadingScreen;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.model.StoryLevelData;
import com.elmemex.greenheat.ui.services.StoryLevelService;

import java.util.HashMap;
import java.util.Map;

public class LevelSelectScreen extends UIAbstractScreen {
    private CharacterTemplate character;
    private StoryLevelService storyLevelService;
    private Label.LabelStyle lvlIndexStyle;


    public LevelSelectScreen(Saquan game, CharacterTemplate character) {
        super(game, null);
        this.character = character;
        lvlIndexStyle = new Label.LabelStyle();
        lvlIndexStyle.font = game.uiAssets.getFntBordered();
        storyLevelService = new StoryLevelService();
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        Map<String, ClickListener> listeners = new HashMap<>();
        listeners.put("back", TopBarClickListeners.createBackListener(game, game.screenTransition.CHARACTER_SCREEN));
        listeners.put("mute",
                TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        listeners.put("settings",
                TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));
        return new TopBarComponent(settingsWindow.prefs, null, listeners, game);
    }

    @Override
    protected int getTopBarComponentColspan() {
        return super.getTopBarComponentColspan();
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectCharacterScreenBg();
    }

    @Override
    protected void initHUD(Table wrapper) {
        // Levels must be loaded before mergePlayerLevels combines them with character.levels.
        storyLevelService.loadLevels();

        // The empty expanding rows above and below center the grid vertically.
        wrapper.add().expandY();
        wrapper.row();
        Array<StoryLevelData> levels =
                storyLevelService.mergePlayerLevels(character.levels);

        Table lvlGrid = new Table();
        lvlGrid.defaults().width(140).height(70).pad(5);
        for (int i=0; i < levels.size; i++) {
            StoryLevelData data = levels.get(i);

            lvlGrid.add(makeLevelIcon(data));

            // A row break follows every fifth button, so 12 levels give rows of 5, 5 and 2.
            if ((i + 1) % 5 == 0)
                lvlGrid.row();
        }

        wrapper.add(lvlGrid);
        wrapper.row();

        wrapper.add().expandY();
        wrapper.row();
    }

    private Actor makeLevelIcon(StoryLevelData data) {
        // Each button gets its own style, because style.up is set per level below and a shared
        // style would give every button the same picture.
        Button.ButtonStyle style = new Button.ButtonStyle();
        Button button = new Button(style);

        Label lvlIndex = new Label(data.index+"", lvlIndexStyle);
        // An empty image keeps the top-right cell in place when the level is not radioactive.
        Image radioactiveMark = (data.radioactive ?
                new Image(skin.getDrawable("progressbar-knob")) : new Image());

        // Both rows span five columns. The top row holds an 18-unit spacer, the number spanning
        // three columns, and the mark. The bottom row holds the lock or the stars between spacers.
        button.add().size(18).pad(2);
        button.add(lvlIndex).colspan(3).padBottom(3).expandX();
        button.add(radioactiveMark).top().size(18).pad(2);
        button.row();

        switch (data.status) {
            // Locked levels get no listeners and no pressed picture, only the level picture tinted
            // dark gray.
            case LOCKED:
                button.add().size(18);
                button.add(new Image(skin.getDrawable("lock"))).colspan(3).size(35);
                button.add().size(18);
                style.up = storyLevelService.getLevelPic(data, skin).tint(Color.DARK_GRAY);
                break;
            case OPEN:
            case COMPLETED:
                button.addListener(goToLevelListener(data.index));
                button.addListener(soundManager.playButtonSoundListener());

                // A star is lit when the score reaches its position, so a score of 2 lights the
                // first two stars and leaves the third disabled; the middle star is drawn larger.
                Drawable first = (data.score >= 1 ? skin.getDrawable("star") :
                        skin.getDrawable("star_disabled"));
                Drawable second = (data.score >= 2 ? skin.getDrawable("star") :
                        skin.getDrawable("star_disabled"));
                Drawable third = (data.score >= 3 ? skin.getDrawable("star") :
                        skin.getDrawable("star_disabled"));

                button.add();
                button.add(new Image(first)).size(25);
                button.add(new Image(second)).size(35).padRight(3).padLeft(3);
                button.add(new Image(third)).size(25);
                button.add();

                style.up = storyLevelService.getLevelPic(data, skin);
                style.down = skin.getDrawable("container-square");
                break;
        }

        return button;
    }

    private ClickListener goToLevelListener(final int index) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing the input processor stops further taps from reaching this screen while
                // the loading screen takes over.
                Gdx.input.setInputProcessor(null);
                game.setScreen(new LoadingScreen(game, GameMode.STORY, skin, index));
            }
        };
    }
}
