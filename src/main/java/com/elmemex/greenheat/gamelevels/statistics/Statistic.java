/*
 * Accumulates one level's results: a timer started by runTime and read by calculateElapsedTime,
 * kill, gold and exp counters, and two string-to-string maps. runTime must come before
 * calculateElapsedTime, and any paused duration must be added to pausedTime between them, because
 * runTime zeroes it.
 */
package com.elmemex.greenheat.gamelevels.statistics;

import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class contains basic statistics of completing level or run
 */
public class Statistic {

    LoggerExt log = LoggerExt.getLogger();

    public long startTime;
    public long endTime;

    /**
     * Milliseconds subtracted from the elapsed time; runTime zeroes it but reset does not.
     */
    public long pausedTime = 0;

    public int killedMobs;

    public int expGained;
    public int goldGained;


    public int  minutesElapsed;
    public int  secondsElapsed;

    public int spawnedMobs;

    public int levelSize;

    /**
     * Starts at 3, and nothing here changes it, reset included.
     */
    public int levelScore = 3;

    public Map<String, String> levelStats = new HashMap<>();
    public Map<String, String> levelReward = new HashMap<>();

    public void runTime() {
        setStartTime(TimeUtils.millis());
        pausedTime = 0;
    }

    public void calculateElapsedTime() {
        endTime = TimeUtils.millis();
        long millis = endTime - startTime - pausedTime;

        // A UTC calendar reads the duration as an instant after the epoch, so MINUTE and SECOND
        // give only the remainder within an hour: 3,725,000 ms (1 h 2 min 5 s) yields 2 and 5, and
        // the hour is dropped.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);

        minutesElapsed = c.get(Calendar.MINUTE);
        secondsElapsed = c.get(Calendar.SECOND);

        log.debug("minutes elapsed = {}", millis);
        log.debug("endTime  = {}", endTime);
        log.debug("startTime  = {}", startTime);
        log.debug("secondsElapsed  = {}", secondsElapsed);
    }


    public long getStartTime() {
        return startTime;
    }


    public int getGoldGained() {
        return goldGained;
    }

    public void setGoldGained(int goldGained) {
        this.goldGained = goldGained;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void incKilledMobs(){
        killedMobs++;
    }


    public int getKilledMobs() {
        return killedMobs;
    }

    public int getExpGained() {
        return expGained;
    }

    public int getMinutesElapsed() {
        return minutesElapsed;
    }

    public int getSecondsElapsed() {
        return secondsElapsed;
    }

    public void setKilledMobs(int killedMobs) {
        this.killedMobs = killedMobs;
    }

    public void setExpGained(int expGained) {
        this.expGained = expGained;
    }

    public void setMinutesElapsed(int minutesElapsed) {
        this.minutesElapsed = minutesElapsed;
    }

    public void setSecondsElapsed(int secondsElapsed) {
        this.secondsElapsed = secondsElapsed;
    }

    /**
     * Zeroes only the counters and the elapsed fields; startTime, endTime, pausedTime,
     * spawnedMobs, levelSize, levelScore and both maps keep their values.
     */
    public void reset() {
        setExpGained(0);
        setGoldGained(0);
        setKilledMobs(0);
        setMinutesElapsed(0);
        setSecondsElapsed(0);
    }
}
