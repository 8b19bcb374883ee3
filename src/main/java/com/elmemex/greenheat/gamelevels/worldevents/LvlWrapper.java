/*
 * Holds one level description that EventCreator.readLvl parses from JSON: size, map name,
 * radioactivity, reward, story index and the spawn and INOB events. The JSON sets each event's
 * name and x directly, without calling build.
 */
package com.elmemex.greenheat.gamelevels.worldevents;

import java.util.List;

public class LvlWrapper {

    int lvlSize;
    String map;
    int radioactivity;
    int reward;
    public int storyLvlIndex;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getRadioactivity() {
        return radioactivity;
    }

    public void setRadioactivity(int radioactivity) {
        this.radioactivity = radioactivity;
    }

    public int getLvlSize() {
        return lvlSize;
    }

    public String getMap() {
        return map;
    }

    /**
     * Either list stays null when the file lacks it, so callers of the getters must allow for
     * null, as toString does.
     */
    List<SpawnEvent> spawnEvents;
    List<InobEvent> inobEvents;

    public List<InobEvent> getInobEvents() {
        return inobEvents;
    }

    public List<SpawnEvent> getSpawnEvents() {
        return spawnEvents;
    }

    @Override
    public String toString() {

        StringBuilder spawnEventsText = new StringBuilder();
        if(spawnEvents != null){
            for (SpawnEvent spawnEvent : spawnEvents) {
                spawnEventsText.append(spawnEvent.name+";x="+spawnEvent.x+"\n");
            }
        }
        StringBuilder inobEventsText = new StringBuilder();
        if(inobEvents != null){
            for (InobEvent inobEvent : inobEvents) {
                inobEventsText.append(inobEvent.name+";x="+inobEvent.x+"\n");
            }
        }
        return "LvlWrapper{" +
                "map='" + map + "'"+
                "levelSize=" + lvlSize + "\'"+
                " radioactivity=" + radioactivity+"\'" +
                ", spawnEvents=" + spawnEventsText.toString() +
                ", inobEvents=" + inobEventsText.toString() +
                '}';
    }
}
