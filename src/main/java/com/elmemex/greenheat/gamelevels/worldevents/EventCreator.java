/*
 * Builds a custom event list and loads level descriptions. Each add method stores a spawn or INOB
 * event under its negated x, as EventCaller's queue expects. Overloads without a position use
 * current_pos and then advance it by creation_step. getEvents returns the live list for
 * EventCaller.setCustom, which sorts it in place.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.LinkedList;
import java.util.List;

public class EventCreator {


    LoggerExt log = LoggerExt.getLogger();
    List<EventCaller.EventWrapper> eventWrapperList = new LinkedList<EventCaller.EventWrapper>();
    int current_pos = 600;
    int creation_step = 600;

    public EventCreator() {
    }

    public EventCreator(int creation_step) {
        this.creation_step = creation_step;
    }

    public EventCreator addMob(String mobName, int position) {
        SpawnEventData eventData = new SpawnEventData();
        eventData.setName(mobName);
        eventData.setX(position);
        GameEvent ge = new SpawnEvent();
        ge.build(eventData);
        eventWrapperList.add(new EventCaller.EventWrapper(-1 * position, ge));
        return this;
    }

    public EventCreator addMob(String mobName) {
        // With the defaults, successive calls place events at 600, 1200, 1800.
        addMob(mobName, current_pos);
        current_pos += creation_step;
        return this;
    }

    public EventCreator addINOB(String mobName, int position) {
        SpawnEventData eventData = new SpawnEventData();
        eventData.setName(mobName);
        eventData.setX(position);
        GameEvent ge = new InobEvent();
        ge.build(eventData);
        eventWrapperList.add(new EventCaller.EventWrapper(-1 * position, ge));
        return this;
    }

    public EventCreator addINOB(String mobName) {
        addINOB(mobName, current_pos);
        current_pos += creation_step;
        return this;
    }

    /**
     * Reads lvlFile under game_levels from the internal files, joined with the engine wrapper's
     * SLASH, and maps the JSON onto LvlWrapper fields by name.
     */
    public LvlWrapper readLvl(String lvlFile) {
        FileHandle file = Gdx.files.internal("game_levels" + EngineWorldWrapper.getInstance().SLASH + lvlFile);
        String string = file.readString();
        Json json = new Json();
        LvlWrapper lvl = json.fromJson(LvlWrapper.class, string);
        log.warn("lvl={}", lvl);
        return lvl;
    }

    public List<EventCaller.EventWrapper> getEvents() {
        return eventWrapperList;
    }

}
