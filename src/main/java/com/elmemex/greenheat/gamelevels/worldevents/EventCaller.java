/*
 * Generates and fires the enemy spawn schedule for random levels and tracks how far the hero has
 * run. The static block creates one shared instance. init must run with work set true to create
 * the event collections. Then generateEvents, or setEvents/setCustom for a prepared list, fills
 * listEvents sorted by x. Each frame, updateDistance adds the travelled amount and callEvent fires
 * and removes the queued events near that distance. When distance reaches level_size, getStatistic
 * builds the rewards and the current screen ends the level.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

import com.badlogic.ashley.core.PooledEngine;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.profiles.EventProfile;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.maps.AstralSetting;
import com.elmemex.greenheat.gamelevels.worldevents.maps.CitySetting;
import com.elmemex.greenheat.gamelevels.worldevents.maps.ForestSetting;
import com.elmemex.greenheat.gamelevels.worldevents.maps.LevelSetting;
import com.elmemex.greenheat.gamelevels.worldevents.maps.MilitarySetting;
import com.elmemex.greenheat.gamelevels.worldevents.maps.SewerSetting;
import com.elmemex.greenheat.screens.AbstractLevelScreen;
import com.elmemex.greenheat.screens.EndLevelType;
import com.elmemex.greenheat.utils.CommonUtils;
import com.elmemex.greenheat.utils.GameLevelBuilder;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.world.GameWorld;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventCaller {


    /**
     * Map describe hero location between theese mobs
     */
    public static final Map<String, String[]> mobs = new HashMap<String, String[]>();
    /**
     * distance between world enity and hero
     * to invoke some event - (distance-scrposx)
     */
    public static int DISTANCE_DIFFERENCE = 200;
    /**
     * While false, init returns without touching state, so the instance built in the static block
     * keeps null events and listEvents until init runs again with this set true.
     */
    public static boolean work = false;
    /**
     * Set by callAllEvents and cleared by init, so the map's events fire at most once per init.
     */
    public static boolean did = false;

    public static EventCaller eventCaller;

    static {
        mobs.put("city", CitySetting.cityMobs);
        mobs.put("astral", AstralSetting.astralMobs);
        mobs.put("sewer", SewerSetting.sewerMobs);
        mobs.put("military", MilitarySetting.baseMobs);
        mobs.put("forest", ForestSetting.forestMobs);

        eventCaller = new EventCaller();

    }

    public int hero_story_lvl;
    public int hero_level;
    public int hero_random_level;
    public int distance;
    public int level_size;
    public int mobs_count;
    public static ModeType mode;
    HashMap<Integer,GameEvent> events;
    /**
     * Pending events in ascending x order; callEvent removes entries as they fire, so the list
     * must support iterator removal.
     */
    List<EventWrapper> listEvents;
    PooledEngine engine;
    GameWorld world;
    LoggerExt log = LoggerExt.getLogger();
    private AbstractLevelScreen currentGameScreen;

    public AbstractLevelScreen getCurrentGameScreen() {
        return currentGameScreen;
    }

    public void setCurrentGameScreen(AbstractLevelScreen currentGameScreen) {
        this.currentGameScreen = currentGameScreen;
    }

    private EventCaller() {
        super();
        init(null,null);
    }

    public static EventCaller getInstance() {
        return eventCaller;
    }

    /**
     * Starts a new run: distance goes back to 0 and fresh collections replace the old ones,
     * dropping any unfired events.
     */
    public void init(GameWorld world, PooledEngine engine) {
        if (!work) {
            return;
        }

        this.world = world;
        this.engine = engine;
        distance = 0;
        did = false;
        events = new HashMap<Integer, GameEvent>();
        listEvents = new LinkedList<EventWrapper>();
    }

    /**
     * Story levels map to settings in bands of five: up to 5 (zero and negatives included) is
     * forest, then sewer, military and city, and above 20 is astral; for example 12 gives
     * MilitarySetting.
     */
    public static LevelSetting createLevelSetting(int storyLvl) {
        LevelSetting ls;
        if (storyLvl <= 5) {
            ls = new ForestSetting();
        } else if (storyLvl > 5 && storyLvl <= 10) {
            ls = new SewerSetting();
        } else if (storyLvl > 10 && storyLvl <= 15) {
            ls = new MilitarySetting();
        } else if ((storyLvl > 15 && storyLvl <= 20)) {

            ls = new CitySetting();
        } else {
            ls = new AstralSetting();
        }
        return ls;
    }

    /**
     * Acts only on random levels and appends to listEvents, so init must have created it first.
     */
    public void generateEvents(String profileName, EventProfile profile) {

        if(!GameLevelBuilder.isRandomLevel()){
            return;
        }

        CharacterTemplate template = CharHolder.getInstance().getCharacterTemplate();
        hero_level = template.lvl;
        hero_random_level = template.randomLvl;
        hero_story_lvl = template.storyLvl;
        int strEndlessModifier = 1;
        int medEndlessModifier = 1;
        int lowEndlessModifier = 1;
        // Below story level 25 all three multipliers stay 1. From 25 on, heavy is hero_level / 20,
        // set to 2 if that gives 0; medium and agile are a quarter and a third of it, each at
        // least 1. For example, hero_level 140 gives 7, 1 and 2.
        if (hero_story_lvl < 25) {
            log.info("strEndlessModifier = 1");
        }
        else {
            strEndlessModifier = hero_level / 20;
            if (strEndlessModifier < 1) {
                strEndlessModifier = 2;
            }
            medEndlessModifier = strEndlessModifier / 4;
            lowEndlessModifier = strEndlessModifier / 3;
            if (medEndlessModifier < 1) {
                medEndlessModifier = 1;
            }

            if (lowEndlessModifier < 1) {
                lowEndlessModifier = 1;
            }

        }
        // From 45 to 74 the count is a third of the level with a floor of 20, so 66 gives 22; 75
        // or more keeps 25.
        int partiesCount = 25;
        if (hero_level < 3) {
            partiesCount = 2;
        }
        else if (hero_level < 6) {
            partiesCount = 4;
        }
        else if (hero_level < 8) {
            partiesCount = 6;
        }
        else if (hero_level < 10) {
            partiesCount = 7;
        }
        else if (hero_level < 15) {
            partiesCount = 9;
        }
        else if (hero_level < 20) {
            partiesCount = 11;
        }
        else if (hero_level < 25) {
            partiesCount = 12;
        }
        else if (hero_level < 30) {
            partiesCount = 13;
        }
        else if (hero_level < 45) {
            partiesCount = 15;
        }
        else if (hero_level < 75) {
            partiesCount = hero_level / 3;
            if (partiesCount < 20) {
                partiesCount = 20;
            }
        }

        // 300 per party plus 1800, so 2 parties give 2400; this may be stretched after placement.
        level_size = 300 * partiesCount;
        level_size = level_size + 500;
        level_size = level_size + 1300;

        log.warn("partiesCount={}, levelsize={}", partiesCount, level_size);
        log.warn("file=" + template.dataFile);
        log.warn("herolvl=" + hero_level + ";partiesCount=" + partiesCount + ";" + template.randomLvl);
        log.warn("storylvl = {}", this.hero_story_lvl);
        LevelSetting ls;
        ls = createLevelSetting(hero_story_lvl);
        log.warn("ls={}", ls.getClass());
        int startposx = 550;
        int endposx = 750;
        mobs_count = 0;
        for (int j = 0; j < partiesCount; j++) {
            String[] mobsArray = null;
            int mobsCountInParty;
            // Each party is one heavy mob times its multiplier, or a random 3 to 6 agile or 2 to 3
            // medium mobs times theirs.
            switch (CommonUtils.randomInt(0, 2)) {
                case 0:
                    //Heavy mobs
                    mobsArray = ls.getStrMobs();
                    mobsCountInParty = 1*strEndlessModifier;
                    break;
                case 1:
                    //Agile mobs
                    mobsArray = ls.getLowMobs();
                    mobsCountInParty = CommonUtils.randomInt(3, 6)*lowEndlessModifier;
                    break;
                case 2:
                    //med mobs
                    mobsArray = ls.getMedMobs();
                    mobsCountInParty = CommonUtils.randomInt(2, 3)*medEndlessModifier;
                    break;
                default:
                    //Sort of default
                    mobsArray = ls.getLowMobs();
                    mobsCountInParty = CommonUtils.randomInt(2, 3)*lowEndlessModifier;
                    log.error("We cant enter this branch={}",Arrays.toString(new Throwable().getStackTrace()));
            }

            int pos = CommonUtils.randomInt(startposx, endposx);
            log.warn("pos={}, startpos={}, endpos={}",pos,startposx,endposx);
            for (int i = 0; i < mobsCountInParty; i++) {
                // The first mob already sits 30 past the drawn position, so a draw of 600 with
                // three mobs gives 630, 660 and 690, and the next window is 1540 to 1740.
                pos+=30;
                int mobIndex = CommonUtils.randomInt(0, mobsArray.length - 1);
                SpawnEventData eventData = new SpawnEventData();
                eventData.setName(mobsArray[mobIndex]);
                log.warn("random position is = {}",pos);
                eventData.setX(pos);
                GameEvent ge = new SpawnEvent();
                ge.build(eventData);
                // x is negated to match the negated distance in callEvent.
                listEvents.add(new EventWrapper(-1 * pos, ge));
                mobs_count++;
            }
            // next party starts after the last mob of this one
            startposx = pos + 850;
            endposx = startposx + 200;

        }
        // endposx here is the window of a party that is never placed; the level grows until that
        // point is 800 from the end, so size 2400 with endposx 2000 becomes 2800.
        int endGap = level_size - endposx ;
        if(endGap< 800){
            log.warn("levelsize={}, endPos={}, new={}",level_size,endposx,level_size+800-endGap);
            level_size+= 800-endGap;
        }
        else {
            log.warn("levelsize={}, endPos={}",level_size,endposx);
        }
        Collections.sort(listEvents, new EventsComparator());
    }

    /**
     * Sorts the given list in place and keeps it as the live queue, so callEvent removes entries
     * from the caller's own list.
     */
    public void setEvents(List<EventWrapper> customEvents) {
        this.listEvents = customEvents;
        Collections.sort(listEvents, new EventsComparator());
    }

    public void setLevel_size(int level_size) {
        this.level_size = level_size;
    }

    public void setCustom(List<EventWrapper> events, int level_size) {
        setEvents(events);
        setLevel_size(level_size);
    }

    /**
     * Fires the events map, not the queue; does nothing for non-random levels, while work is
     * false, or after a previous call since the last init.
     */
    public void callAllEvents() {

        if(!GameLevelBuilder.isRandomLevel()){
            return;
        }

        if (!work||did) {
            return;
        }
        for (GameEvent ge : events.values()) {
            ge.call();
        }

        did = true;

    }

    public void endLevel(EndLevelType type) {
        Statistic stats = getStatistic();
        currentGameScreen.endLevel(stats, type);
    }

    /**
     * delta is rounded before adding, so 2.6 adds 3 and 0.4 adds 0. Every call at or past
     * level_size ends the level on the screen and returns true.
     */
    public boolean updateDistance(float delta) {
        if(!GameLevelBuilder.isRandomLevel()){
            return true;
        }
        distance += Math.round(delta);
        if (distance < level_size) {
            return false;
        } else {
            Statistic stats = getStatistic();
            currentGameScreen.endLevel(stats, EndLevelType.LEVEL_COMPLETED);
            return true;
        }
    }

    /**
     * Experience per kill is 4 below level 10, 3 up to 20 and 2 above, and gold is 1 per kill, so
     * 12 kills at level 15 give 36 and 12. fillDetails runs last because it reads these values.
     */
    private Statistic getStatistic() {
        Statistic stats = EngineWorldWrapper.getInstance().getStats();
        CharacterTemplate template = CharHolder.getInstance().getCharacterTemplate();
        int expModifier=0;
        if(template.lvl<10){
            expModifier = 4;
        }
        else if(template.lvl<21){
            expModifier = 3;
        }
        else{
            expModifier = 2;
        }
        int exp = stats.getKilledMobs() * expModifier;
        int gold = stats.getKilledMobs()*1;
        stats.spawnedMobs = mobs_count;
        stats.levelSize = level_size;
        stats.setExpGained(exp);
        stats.setGoldGained(gold);
        stats.calculateElapsedTime();
        fillDetails(stats);
        return stats;
    }
    

    public void callEvent(float delta) {
        if(!GameLevelBuilder.isRandomLevel()){
            return;
        }
        if (!work) {
            return;
        }
        // With both sides negated, the test is whether the event's x lies within
        // DISTANCE_DIFFERENCE of the distance; at distance 400 an event at x 580 fires.
        int intX = -1 * distance;


        Iterator<EventWrapper> iterator = listEvents.iterator();
        while (iterator.hasNext()) {
            EventWrapper ew = iterator.next();
            if(Math.abs(intX-ew.activateDistance)>DISTANCE_DIFFERENCE){
                // The queue is sorted by x, so the first event out of range ends the scan for this
                // frame.
                break;
            }
            log.debug("ew.activateDistance - intX = " + Math.abs(intX - ew.activateDistance));
            ew.event.call();
            iterator.remove();

        }

    }

    

    public enum ModeType {
        RANDOM_LEVEL,
        STORY_LEVEL,
        CUSTOM_LEVEL
    }

    /**
     * Time is written as zero-padded minutes and seconds, so 3 and 7 become 03:07.
     */
    private void fillDetails(Statistic stats) {
        stats.levelReward.put("Gold_gained", "" + stats.getGoldGained());
        stats.levelReward.put("Exp_gained", "" + stats.getExpGained());
        stats.levelStats.put("Killed_enemies", "" + stats.getKilledMobs());
        String timeString = String.format("%02d:%02d", stats.getMinutesElapsed(),
                stats.getSecondsElapsed());
        stats.levelStats.put("Time_elapsed", timeString);
        stats.levelStats.put("Total_enemies", "" + stats.spawnedMobs);
    }

    public static class EventWrapper {

        /**
         * Negated x; the comparator unboxes it, so it must not be null.
         */
        public Integer activateDistance;
        public GameEvent event;

        public EventWrapper() {
        }

        public Integer getActivateDistance() {
            return activateDistance;
        }

        public void setActivateDistance(Integer activateDistance) {
            this.activateDistance = activateDistance;
        }

        public GameEvent getEvent() {
            return event;
        }

        public void setEvent(GameEvent event) {
            this.event = event;
        }

        public EventWrapper(Integer activateDistance, GameEvent event) {
            this.activateDistance = activateDistance;
            this.event = event;
        }

        @Override
        public String toString() {
            return "EventWrapper{" +
                    "activateDistance=" + activateDistance +
                    ", event=" + event +
                    '}';
        }
    }

    /**
     * Reverses the order of activateDistance, the negated x, so nearer events come first: x 630
     * (-630) precedes x 1570.
     */
    class EventsComparator implements Comparator<EventWrapper> {

        @Override
        public int compare(EventWrapper left, EventWrapper right) {
            return (left.activateDistance.compareTo(right.activateDistance)) * -1;
        }
    }


}
