/*
 * Eagerly created singleton that hands out a fresh EventProfile on each call; get sets the size
 * and mob count, while getSpam leaves every field zero.
 */
package com.elmemex.greenheat.gamelevels.profiles;

import com.elmemex.greenheat.systems.BackgroundSystem;

public class ProfileHolder {
    public static ProfileHolder instance = new ProfileHolder();

    private ProfileHolder(){

    }

    public static ProfileHolder getInstance(){
        return instance;
    }

    public EventProfile get(){
        EventProfile ep = new EventProfile();
        // For example, a MOD_SPEED of 3 gives 2000*3+500 = 6500.
        ep.level_size = 2000*BackgroundSystem.MOD_SPEED+500;
        ep.mobs = 15;
        return ep;
    }

    public EventProfile getSpam(){
        EventProfile ep = new EventProfile();

        return ep;
    }
}
