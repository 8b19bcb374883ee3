/*
 * Rates a finished level from one to three by the share of mobs killed and the travel speed, and
 * saves the rating to the character's level record when it beats the stored one. calculateScore
 * works only on the statistics passed to it, while saveScore reads the level score from the
 * statistics given at construction.
 */
package com.elmemex.greenheat.ui.game.endlevel;

import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.utils.LoggerExt;

public class EndLevelService {
    private CharacterTemplate character;
    private int levelId;
    private Statistic stats;
    private LoggerExt log;

    private final int excellentSpeed = 133;
    private final int goodSpeed = 80;
    private final int badSpeed = 57;

    private final int excellentKilled = 100;
    private final int goodKilled = 80;
    private final int badKilled = 50;

    private final int MAX_SCORE = 3;
    private final int MED_SCORE = 2;
    private final int BAD_SCORE = 1;

    public EndLevelService(CharacterTemplate character, Statistic stats, int levelId) {
        log = LoggerExt.getLogger();
        this.character = character;
        this.stats = stats;
        this.levelId = levelId;
    }

    public int calculateScore(Statistic stats) {
        int spawnedMobs = stats.spawnedMobs;
        int killedMobs = stats.killedMobs;
        int levelSize = stats.levelSize;
        int secondsPassed = stats.secondsElapsed;

        log.error("mobs killed = {}, mobscnt={}", killedMobs, spawnedMobs);

        // Both values use integer division, so 45 kills of 50 spawned give 90, and a level of size
        // 4000 done in 40 seconds gives speed 100.
        int killedPercent = killedMobs != 0 ? (killedMobs * 100) / spawnedMobs : 0;
        int speed = secondsPassed > 0 ? levelSize / secondsPassed : 0;

        log.error("killed mobs ={}%, speed={}, exsp={}, medsp={}, badsp={}",
                killedPercent, speed, excellentSpeed, goodSpeed, badSpeed);

        // Every branch that does not return falls through to the top score: 80 percent of kills or
        // more, at speed 133 or more. Example: 90 percent at speed 100 gives 2, at speed 70 gives
        // 1.
        if (killedPercent >= excellentKilled) {
            if (speed < excellentSpeed) {
                // Since badSpeed is below goodSpeed, this test passes for any speed of 57 or more.
                if (speed >= goodSpeed || speed >= badSpeed) {
                    return MED_SCORE;
                } else {
                    return BAD_SCORE;
                }
            }
        } else if (killedPercent >= goodKilled) {
            if (speed < excellentSpeed) {
                if (speed >= goodSpeed) {
                    return MED_SCORE;
                } else {
                    return BAD_SCORE;
                }
            }
        } else {
            if (killedPercent >= badKilled && speed >= excellentSpeed) {
                return MED_SCORE;
            } else {
                return BAD_SCORE;
            }
        }

        return MAX_SCORE;
    }

    public void saveScore() {
        // levelId counts from 1 while the level list counts from 0; the file is written only when
        // the new score is higher.
        int index = levelId - 1;
        if (index >= 0 && character.levels.get(index).score < stats.levelScore) {
            character.levels.get(index).score = stats.levelScore;
            CharHolder.getInstance().saveChar(character.dataFile);
        }
    }
}
