/*
 * Checks StoryModeScreen's exp, gold, storyLvl and level statuses after endLevel, for completed,
 * failed, replayed and tutorial runs, plus elapsed time in a time zone with a half-hour offset.
 * play builds a fresh mystic, marks the first storyLvl levels completed, and makes it current. It
 * then loads the level through a LoadingScreen, renders once to reach the level screen, and ends
 * it with a Statistic of 20 exp and 5 gold. The game starts once for the class; each play call
 * clears the engine's memory first.
 */
package com.elmemex.greenheat.gamelevels;

import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.screens.AbstractLevelScreen;
import com.elmemex.greenheat.screens.EndLevelType;
import com.elmemex.greenheat.screens.LoadingScreen;
import com.elmemex.greenheat.ui.model.LevelStatus;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * StoryModeScreen's rewards at the end of a story level, with the rewards of the level files:
 * level 1 gives 14 gold, level 2 gives 18. Each case ends 20 exp and 5 gold worth of kills.
 */
public class StoryRewardTest {
    private static Saquan game;

    @BeforeClass
    public static void startGame() {
        game = TestGdx.startGame();
    }

    @Test
    public void completedLevelGivesItsRewardAndOpensTheNext() {
        // storyLvl 0 with level 1 completed: exp 20 × 1.4 = 28, and storyLvl rises to 1.
        CharacterTemplate hero = play(0, GameMode.STORY, 1, EndLevelType.LEVEL_COMPLETED);

        assertEquals(28, hero.exp);          // 20 * 1.4
        assertEquals(5 + 14, hero.gold);     // kills + the level's reward
        assertEquals(1, hero.storyLvl);
        assertEquals(LevelStatus.COMPLETED, hero.levels.get(0).status);
        assertEquals(LevelStatus.OPEN, hero.levels.get(1).status);
    }

    @Test
    public void failedLevelGivesLessAndOpensNothing() {
        // Level 2 is played at storyLvl 1 and lost, so the level stays open and level 3 stays
        // locked.
        CharacterTemplate hero = play(1, GameMode.STORY, 2, EndLevelType.PLAYER_DIED);

        assertEquals(18, hero.exp);          // 20 * 0.9
        assertEquals(3, hero.gold);          // 5 * 0.5 + 1
        assertEquals(1, hero.storyLvl);
        assertEquals(LevelStatus.OPEN, hero.levels.get(1).status);
        assertEquals(LevelStatus.LOCKED, hero.levels.get(2).status);
    }

    @Test
    public void replayedLowerLevelDividesTheReward() {
        // storyLvl 4 replaying level 2 gives a divisor of 4: exp 28 / 4 = 7, and gold (5 + 18) / 4
        // = 5 with integer division.
        CharacterTemplate hero = play(4, GameMode.STORY, 2, EndLevelType.LEVEL_COMPLETED);

        // divided by storyLvl - (level - 1) + 1 = 4
        assertEquals(28 / 4, hero.exp);
        assertEquals((5 + 18) / 4, hero.gold);
        assertEquals(4, hero.storyLvl);
    }

    @Test
    public void completedTutorialGivesNothingAndKeepsTheTutorialOn() {
        // The tutorial changes no exp, gold, storyLvl or level status.
        CharacterTemplate hero = play(0, GameMode.TUTORIAL, -1, EndLevelType.LEVEL_COMPLETED);

        assertEquals(0, hero.exp);
        assertEquals(0, hero.gold);
        assertEquals(0, hero.storyLvl);
        assertEquals(LevelStatus.OPEN, hero.levels.get(0).status);
    }

    @Test
    public void timeElapsedIsTheSameInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // A half-hour offset must not change an interval, since elapsed time comes from a
        // difference of times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Statistic statistic = new Statistic();
            statistic.runTime();
            // Moving the start back 90,000 ms should give 1 minute 30 seconds.
            statistic.startTime -= 90_000;
            statistic.calculateElapsedTime();
            assertEquals(1, statistic.minutesElapsed);
            assertEquals(30, statistic.secondsElapsed);
        } finally {
            // The default zone is restored in finally, so later tests in the same JVM keep the
            // original zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Loads the level as the level select does, then ends it as EventCaller does. */
    private static CharacterTemplate play(int storyLvl, GameMode mode, int index, EndLevelType end) {
        CharacterTemplate hero = CharacterTemplate.create("Rewarded", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        // Completing levels 0 to storyLvl - 1 gives the hero that storyLvl before the level is
        // played.
        for (int i = 0; i < storyLvl; i++) {
            StoryLevelService.completeLevel(hero, i);
        }
        CharHolder.getInstance().setCharacterTemplate(hero);

        EngineWorldWrapper.getInstance().clearMemory();
        // The tutorial takes the LoadingScreen constructor without an index.
        LoadingScreen loading = mode == GameMode.TUTORIAL ? new LoadingScreen(game, mode, game.uiAssets.getSkin())
                : new LoadingScreen(game, mode, game.uiAssets.getSkin(), index);
        game.setScreen(loading);
        game.assets.manager.finishLoading();
        // After finishLoading, one render switches to the level screen, which the cast below
        // needs.
        loading.render(1 / 60f);

        Statistic statistic = new Statistic();
        statistic.expGained = 20;
        statistic.goldGained = 5;
        ((AbstractLevelScreen) game.getScreen()).endLevel(statistic, end);
        return hero;
    }
}
