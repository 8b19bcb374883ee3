/*
 * Collects PeriodicEvent instances and stops them in list order on request; stopEvents keeps the
 * list, so stopped events stay registered.
 */
package com.elmemex.greenheat.gamelevels.utils;

import java.util.LinkedList;
import java.util.List;

public class PeriodicEventsHolder {
    List<PeriodicEvent> events = new LinkedList<>();

    public void stopEvents(){
        for(PeriodicEvent pe : events){
            pe.stop();
        }
    }

    public void addEvent(PeriodicEvent pe){
        events.add(pe);
    }

    public List<PeriodicEvent> getEvents() {
        return events;
    }

    public void setEvents(List<PeriodicEvent> events) {
        this.events = events;
    }
}
