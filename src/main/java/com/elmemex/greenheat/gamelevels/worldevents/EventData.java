package com.elmemex.greenheat.gamelevels.worldevents;

/**
 * This class is used to store all possible data to create event. - enemy name, position ect.. Each game event should have appropriate event data class.
 * This should be pojo class with default constructor
 */
public interface EventData {



}
