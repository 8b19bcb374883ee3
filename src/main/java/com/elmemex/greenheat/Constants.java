/*
 * Fixed pixel sizes the game shares: the 800 by 480 virtual screen, and the player's width, height
 * and position.
 */
package com.elmemex.greenheat;

public class Constants {
    public static final int APP_WIDTH = 800;
    public static final int APP_HEIGHT = 480;


    public static final int PLAYER_WIDTH = 80;
    public static final int PLAYER_HEIGHT = 150;
    public static final int PLAYER_X = 50;
    public static final int PLAYER_Y = 110;

    private Constants() {
        super();
    }
}
