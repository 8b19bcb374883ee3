/*
 * One shared Observable for the UI; notifyWithData calls setChanged first, because Observable only
 * notifies observers after that call.
 */
package com.elmemex.greenheat.utils;

import java.util.Observable;

public class UiObservable extends Observable {
    private static UiObservable instance = new UiObservable();
    private UiObservable(){}
    public static UiObservable getInstance(){return instance;}
    public void notifyWithData(Object o){
        setChanged();
        notifyObservers(o);
    }
}
