/*
 * Shows the intro story text scrolling up from below the screen with a play button under it, and
 * any touch on the stage jumps the text to its final place. Pressing play plays a click sound and
 * opens the tutorial confirm dialog. Its listener moves to the character screen with the template
 * CharHolder holds at that moment. There is no previous screen, so the base screen gets null.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.tutorial.Tutorial;

public class IntroScreen extends UIAbstractScreen {

  public IntroScreen(Saquan game) {
    super(game, null);
  }

  /**
   * Specific element positioning should take place there.
   */
  @Override
  protected void initHUD(Table table) {
    rootStage.addActor(getStoryTextActor());
    // Returning false means this listener does not take the touch, so it gets no touchUp or drag
    // for it.
    rootStage.addListener(new InputListener(){
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        skipTextAnimation();
        return false;
      }
    });
  }

  @Override
  protected Texture getBackground() {
    return game.uiAssets.getMainScreenBg();
  }

  private Actor getPlayButton() {
    Button playButton = new ImageTextButton(bundle.get("Begin_game"), skin);
    playButton.setName("play-button");
    playButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        game.uiAssets.soundManager.playClickSound();
        confirmTutorial();
      }
    });
    return playButton;
  }

  private Actor getStoryTextActor() {
    Table table = new Table();
    table.setDebug(false);

    Label storyLabel = new Label(bundle.get("Intro_screen_text"), skin, "text-bg");
    storyLabel.setName("story-label");
    storyLabel.setWrap(true);

    table.add(storyLabel).width(500).height(310).pad(10);
    table.row();
    table.add(getPlayButton()).width(500).height(60);
    table.setName("story-table");
    table.pack();
    // start below the screen and slowly scroll the story up
    table.setPosition(rootStage.getWidth() / 2 - table.getWidth() / 2, -table.getHeight());
    // Example: the table starts with its top at the stage bottom and, over 10 seconds, moves until
    // its bottom sits 25 units above it.
    table.addAction(Actions.moveTo(table.getX(), 25, 10));
    return table;
  }

  /**
   * Finds the table by the name set in getStoryTextActor. Clearing its actions stops the moveTo,
   * which would otherwise keep moving the table after the jump to 25.
   */
  private void skipTextAnimation() {
    Table storyTable = rootStage.getRoot().findActor("story-table");
    storyTable.setY(25);
    storyTable.clearActions();
  }

  private void confirmTutorial() {
    Tutorial.createTutorialConfirmDialog(bundle, game, skin, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        charScreen();
      }
    }).show(rootStage);
  }

  /**
   * Reads the template at click time, so the character screen gets whatever CharHolder holds then.
   */
  private void charScreen() {
    CharacterTemplate characterTemplate = CharHolder.getInstance().getCharacterTemplate();
    game.screenTransition.toCharacterScreen(characterTemplate);
  }
}
