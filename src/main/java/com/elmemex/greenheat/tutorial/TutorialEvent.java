package com.elmemex.greenheat.tutorial;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Tutorial event read from JSON
 */

public class TutorialEvent {

    /**
     * Screen position where user should tap to proceed
     */
    Rectangle clickArea;
    Vector2 messagePosition;
    String actorName;
    float height = 155f;

    /**
     * World offset past which Tutorial.update shows this event.
     */
    float x;
    String messageKey;
}
