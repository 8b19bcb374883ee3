/*
 * Runs a level in SIMPLE mode. The constructor builds the world from the level name and binds it
 * to the engine through EngineWorldWrapper. Only when event wrappers are given does it switch the
 * shared EventCaller into custom-level mode with those events. The HUD adds one button that spawns
 * test enemies casting spells on a timer.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.skills.EnemySpellTest;
import com.elmemex.greenheat.skills.SpellCreator;
import com.elmemex.greenheat.utils.GameWorldBuilder;

import java.util.List;

public class GameLevelScreen extends AbstractLevelScreen {
  /**
   * Null when no event wrappers were passed; otherwise the EventCaller singleton, pointed at this
   * screen.
   */
  private final EventCaller eventCaller;
  private SpellCreator spellCreator;



  /**
   * Builds the level world and, when events are given, sets up the event caller for a custom level.
   *
   * @param levelName string name of a level
   */
   public GameLevelScreen(PooledEngine engine, Saquan game, PlayerControl control,
                          String levelName, List<EventCaller.EventWrapper> eventWrappers) {
    super(engine, control, game.assets, levelName, game, GameMode.SIMPLE);

    spellCreator = new SpellCreator(assets, engine);

    world = new GameWorldBuilder(game).build(levelName);
    EngineWorldWrapper.getInstance().init(engine, world, game);

    if (eventWrappers == null) {
      eventCaller = null;
    } else {
      eventCaller = EventCaller.getInstance();

      // These are static fields on EventCaller, so the flags apply class-wide, not just to this
      // screen's caller.
      EventCaller.work = true;
      EventCaller.mode = EventCaller.ModeType.CUSTOM_LEVEL;
      eventCaller.setCurrentGameScreen(this);
      eventCaller.init(world, engine);
      EngineWorldWrapper.getInstance().init(engine, world, game);
      eventCaller.setEvents(eventWrappers);

      // A fixed size of 5000 whatever levelName is.
      eventCaller.setLevel_size(5000);

    }

     // Called last, once the world and any event caller exist.
     initUI();
  }

  @Override
  public void initHUD(Table table, Skin skin) {
    // The line break puts the label on two lines inside the 80 by 80 button.
    TextButton enemySpells = new TextButton("enemy\nspells(u)", skin);
    enemySpells.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        EnemySpellTest.createTestEnemiesByTimer(engine);
      }
    });

    table.add(enemySpells).size(80, 80).padLeft(10).padRight(15).padBottom(10);

  }

  @Override
  public void endLevel(Statistic statistic, EndLevelType endLevelType) {

    log.debug("GameLevel endLevel called");

    log.error("game level screen end level");


    throw new RuntimeException("game level screen end level");


  }

}
