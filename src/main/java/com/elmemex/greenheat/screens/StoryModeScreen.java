/*
 * Runs a story level from a prepared level wrapper. The constructor builds the world, puts the
 * shared EventCaller into story mode and hands it the level's spawn and other events, keyed by
 * negated x position, along with the level size. At the end of the level, the exp and gold in the
 * statistic are recalculated, cut down when the level lies below the character's story progress,
 * saved to the character and passed to the base class.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.gamelevels.worldevents.InobEvent;
import com.elmemex.greenheat.gamelevels.worldevents.LvlWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.SpawnEvent;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.utils.GameWorldBuilder;

import java.util.LinkedList;
import java.util.List;

public class StoryModeScreen extends AbstractLevelScreen {
   /**
    * These multiply the run's gold, and are added to 0.4 for its exp: completed gives 1.4x exp and
    * 1x gold, failed gives 0.9x and 0.5x.
    */
   private static final double MODIF_STORY_LEVEL_COMPLETED = 1d;
   private static final double MODIF_STORY_LEVEL_FAILED = 0.5d;

   private LvlWrapper lvl;

   private EventCaller eventCaller;


   public StoryModeScreen(PooledEngine engine, PlayerControl controller, Assets assets, String levelName, Saquan game, LvlWrapper lvl) {
      super(engine, controller, assets, levelName, game, GameMode.STORY, lvl.storyLvlIndex);

         world = new GameWorldBuilder(game).build(levelName);
         this.lvl = lvl;

         eventCaller = EventCaller.getInstance();
         EventCaller.work = true;
         EventCaller.mode = EventCaller.ModeType.STORY_LEVEL;

      eventCaller.init(world, engine);
      eventCaller.mobs_count = lvl.getSpawnEvents().size();

      eventCaller.setCurrentGameScreen(this);
      EngineWorldWrapper.getInstance().init(engine, world, game);

      List<SpawnEvent> spawnEvents = lvl.getSpawnEvents();
      List<EventCaller.EventWrapper> events = new LinkedList<EventCaller.EventWrapper>();
      if(spawnEvents != null) {
         for(SpawnEvent spawnEvent : spawnEvents) {
            // An event at x = 300 gets the key -300.
            events.add(new EventCaller.EventWrapper(spawnEvent.getX()*-1, spawnEvent));
         }
      }

      List<InobEvent> inobEvents = lvl.getInobEvents();
      if(inobEvents != null) {
         for(InobEvent inobEvent : inobEvents) {
            events.add(new EventCaller.EventWrapper(inobEvent.getX()*-1, inobEvent));
         }
      }

      eventCaller.setEvents(events);
      eventCaller.setLevel_size(lvl.getLvlSize());

      initUI();
   }

   @Override
   public void initHUD(Table root, Skin skin) {

   }

   private void saveReward(int exp, int gold) {
      log.error("save reward in storymode called");
      characterTemplate.addExp(exp);
      characterTemplate.addGold(gold);
   }

   @Override
   public void endLevel(Statistic statistic, EndLevelType endLevelType) {
      log.warn("StoryMode endLevel called");

      int charLvl = characterTemplate.storyLvl;

      log.error("end level storylvl={}", charLvl);
      int decreasePenaltyModifier = 0;

      // This is the wrapper's index minus one, so index 0 gives -1, the tutorial case below.
      int currLevel = lvl.storyLvlIndex - 1;

      // Replaying a level below the character's story progress divides the rewards: with storyLvl
      // 3 and currLevel 1 the divisor is 3 - 1 + 1 = 3. A divisor of 0 means no cut.
      if (currLevel < charLvl) {
         log.error("decrease reward={};{}", charLvl, currLevel);
         decreasePenaltyModifier = charLvl - currLevel + 1;
      }

      if (endLevelType==EndLevelType.LEVEL_COMPLETED) {
         // Completing the tutorial only sets the flag. No reward is calculated, saved or marked
         // complete, and the statistic goes to the base class unchanged.
         if(currLevel == -1) game.tutorial = true;
         else {
            calculateReward(statistic, decreasePenaltyModifier, MODIF_STORY_LEVEL_COMPLETED, lvl.getReward());
            StoryLevelService.completeLevel(characterTemplate, currLevel);
         }
      } else {
         // A failed level uses the 0.5 multiplier and a fallback reward of 1, and does not advance
         // story progress.
         calculateReward(statistic, decreasePenaltyModifier, MODIF_STORY_LEVEL_FAILED, 1);
      }

      log.error("result reward modifier={};gold={};exp={}", decreasePenaltyModifier, statistic.goldGained, statistic.expGained);

      log.error("endlevel6");
      super.endLevel(statistic,endLevelType);
   }

   public void calculateReward(Statistic statistic, int decreasePenaltyModifier, double levelCompletedModifier, int baseReward) {
      // The statistic is overwritten with the final values, so super.endLevel reports what was
      // actually saved to the character.
      statistic.expGained = calculateExp(statistic.expGained, decreasePenaltyModifier, levelCompletedModifier, baseReward);
      statistic.goldGained = calculateGold(statistic.goldGained, decreasePenaltyModifier, levelCompletedModifier, baseReward);
      saveReward(statistic.expGained, statistic.goldGained);
   }

   public int calculateExp(int currentExperience, int modifier, double levelModifier, int basicExp) {
      // Example: 100 exp with the completed multiplier gives (int)(100 * 1.4) = 140, and a divisor
      // of 3 makes 46. A result of 0 or less after division falls back to basicExp; without a
      // divisor it is returned as is.
      int resultReward = (int) (currentExperience * (0.4d + levelModifier));
      if (modifier != 0) {
         resultReward = resultReward / modifier;
         if (resultReward <= 0) resultReward = basicExp;
      }
      return resultReward;
   }

   public int calculateGold(int currentGold, int modifier, double levelModifier, int basicGold) {
      // Unlike exp, the base reward is added before dividing: 50 gold on a completed level with
      // reward 20 gives 70, then 23 with a divisor of 3; a failed level gives 50 * 0.5 + 1 = 26.
      int resultReward = (int) (currentGold * levelModifier + basicGold);
      if (modifier != 0) {
         resultReward = resultReward / modifier;
         if (resultReward <= 0) resultReward = basicGold;
      }
      return resultReward;
   }

   @Override
   public void playMusic() {
      musicManager.playMapMusic(mapName);
   }

   @Override
   public void stopMusic() {
      musicManager.pauseMapMusic(mapName);
   }
}
