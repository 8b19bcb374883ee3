/*
 * Shared helpers for random integers, horizontal distance between entities, and shrinking labels
 * for long names.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elmemex.greenheat.components.TransformComponent;

import java.util.Random;

public class CommonUtils {

    public static final LoggerExt log = LoggerExt.getLogger();


    private static final Random random = new Random();


    /**
     * Both ends are inclusive: randomInt(3, 5) calls nextInt(3) and adds 3, giving 3, 4 or 5. If
     * to is below from, the bound is not positive and nextInt throws.
     */
    public static int randomInt(int from, int to) {
        return random.nextInt(to - from + 1) + from;
    }

    /**
     * Measures from the right edge of from to the x position of to, using only from's width.
     */
    public static float computeDistance(Entity from, Entity to) {
        TransformComponent fromT = Mappers.transformMapper.get(from);
        TransformComponent toT = Mappers.transformMapper.get(to);
        Vector3 fromPos = fromT.pos;
        Vector3 toPos = toT.pos;
        Rectangle fromBound = fromT.bounds;
        float distance = Math.abs(fromPos.x + fromBound.getWidth() - toPos.x);
        log.debug("Distance in computeDistance = {}", distance);
        return distance;
    }

    /**
     * Changes and returns the same label; names of ten characters or fewer leave the font scale as
     * it was.
     */
    public static Label getLabelWithFormattedName(Label originalLabel, String name) {
        originalLabel.setWidth(20);
        if (name.length() > 10) {
            originalLabel.setFontScale(0.75f);
        }
        return originalLabel;
    }


}
