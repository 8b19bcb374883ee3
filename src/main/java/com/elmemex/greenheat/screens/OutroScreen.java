/*
 * Builds the closing story screen from three stacked layers: a full-screen background that slowly
 * zooms and drifts, a 5-by-7 frame of looping spell-effect animations that fade in, and a story
 * label with an end button that scrolls up from below. Any touch on the stage calls
 * skipTextAnimation, which finishes the scroll and the fades at once. The background texture and
 * both atlases are loaded lazily on first use and shared by every image built from them, and
 * dispose releases them. The end button opens the character screen for the template CharHolder
 * holds.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Constants;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.ui.common.common.AnimatedImage;

import java.util.Arrays;
import java.util.List;

public class OutroScreen extends UIAbstractScreen {
    private Texture background;
    private TextureAtlas redAtlas;
    private TextureAtlas blueAtlas;
    /**
     * Every animation created in the current HUD build, kept so skipTextAnimation can make them
     * all fully visible; initHUD clears it before rebuilding.
     */
    private Array<AnimatedImage> animatedImages;

    public OutroScreen(Saquan game) {
        super(game, null);
        animatedImages = new Array<AnimatedImage>();
    }

    @Override
    protected void initHUD(final Table root) {
        animatedImages.clear();
        // The background is drawn first, the animation frame over it and the story text on top.
        root.stack(createBackground(), createAnimationsGrid(), createStoryText());
        rootStage.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                skipTextAnimation();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // The background and both atlases exist once the HUD is built. Nulling them lets
        // createBackground, blue() and red() load new ones if the HUD is built again.
        redAtlas.dispose();
        redAtlas = null;
        blueAtlas.dispose();
        blueAtlas = null;
        background.dispose();
        background = null;
    }

    private Image createBackground() {
        if(background == null) background = new Texture(Gdx.files.internal("backgrounds/astral (5).png"));
        final Image bg = new Image(background);
        bg.setSize(Constants.APP_WIDTH, Constants.APP_HEIGHT);
        // Scaling 3x while moving to (-APP_WIDTH, -APP_HEIGHT) makes the background slowly zoom
        // in; both run in parallel over 60 seconds, so they end together.
        final ParallelAction action = Actions.parallel(Actions.scaleTo(3, 3, 60f),
                Actions.moveTo(-Constants.APP_WIDTH, -Constants.APP_HEIGHT, 60f));
        bg.addAction(action);
        return bg;
    }

    private Table createAnimationsGrid() {
        // Rows of seven cells form a rectangular frame, and null entries leave empty cells so the
        // middle stays open for the story text. Each blue() or red() call makes a new image, 17 in
        // all (8 blue, 9 red), and all of them share the two atlases.
        final List<AnimatedImage> row1 = Arrays.asList(blue(), red(), blue(), red(), blue(), red(), blue());
        final List<AnimatedImage> row2 = Arrays.asList(red(), null, null, null, null, null, red());
        final List<AnimatedImage> row3 = Arrays.asList(blue(), null, null, null, null, null, blue());
        final List<AnimatedImage> row4 = Arrays.asList(red(), null, null, null, null, null, red());
        final List<AnimatedImage> row5 = Arrays.asList(blue(), red(), null, null, null, red(), blue());

        final List<List<AnimatedImage>> animations = Arrays.asList(row1, row2, row3, row4, row5);

        final Table aniTable = new Table();

        for (List<AnimatedImage> row : animations) {
            // Every cell, empty or not, is 100 by 100 and expands to share the spare space evenly.
            for (AnimatedImage a : row) aniTable.add(a).expand().size(100f);
            aniTable.row();
        }
        return aniTable;
    }

    private AnimatedImage blue() {
        if (blueAtlas == null) blueAtlas = new TextureAtlas(Gdx.files.internal("sprite_sheets/magic/Coldblood/Coldblood.atlas"));
        return createAnimatedImage(blueAtlas);
    }

    private AnimatedImage red() {
        if (redAtlas == null) redAtlas = new TextureAtlas(Gdx.files.internal("sprite_sheets/magic/Empower/Empower.atlas"));
        return createAnimatedImage(redAtlas);
    }

    private AnimatedImage createAnimatedImage(TextureAtlas atlas) {
        final Animation<TextureRegion> animation = game.assets.createEffectAnimation(atlas);
        final AnimatedImage image = new AnimatedImage(animation);
        // alpha(0) is added before fadeIn, so it acts first in the same frame; fadeIn then starts
        // from fully transparent and reaches full opacity after 10 seconds.
        image.addAction(Actions.alpha(0));
        image.addAction(Actions.fadeIn(10f));
        animatedImages.add(image);
        return image;
    }

    private Actor getMenuButton() {
        final Button playButton = new ImageTextButton(bundle.get("End_game"), skin);
        playButton.setName("play-button");
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.uiAssets.soundManager.playClickSound();
                charScreen();
            }
        });
        return playButton;
    }

    private Actor createStoryText() {
        final Table table = new Table();
        table.bottom();
        table.padBottom(25f);
        final Label label = new Label(bundle.get("Outro_screen_text"), skin, "text-bg");
        label.setName("story-label");
        label.setWrap(true);

        table.add(label).width(500f).height(300f).pad(10f);
        table.row();
        table.add(getMenuButton()).width(250f).height(60f);

        table.setName("story-table");

        table.pack();
        // pack() gives the table its real height first. The instant move puts it just below the
        // screen, and the second move, starting from there, raises it to y = 0 over 10 seconds.
        table.addAction(Actions.moveTo(table.getX(), -table.getHeight(), 0));
        table.addAction(Actions.moveTo(table.getX(), 0, 10f));
        return table;
    }

    private void skipTextAnimation() {
        final Table storyTable = rootStage.getRoot().findActor("story-table");
        // Dropping the running actions and moving with zero duration snaps the text to its final
        // place; the effect images likewise jump to full opacity instead of finishing their fade.
        final Action scrollUp = Actions.moveTo(storyTable.getX(), 0, 0);
        storyTable.clearActions();
        storyTable.addAction(scrollUp);
        for (AnimatedImage i : animatedImages) {
            i.clearActions();
            i.addAction(Actions.alpha(1));
        }
    }

    private void charScreen() {
        CharacterTemplate characterTemplate = CharHolder.getInstance().getCharacterTemplate();
        game.screenTransition.toCharacterScreen(characterTemplate);
    }
}
