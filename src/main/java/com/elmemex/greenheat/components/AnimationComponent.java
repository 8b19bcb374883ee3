/*
 * Holds an entity's animations per State together with the drawing settings that go with them:
 * scale, a vertical bounds offset, flip and visibility. The component is pooled, so reset returns
 * every field to its starting value, and copy makes this instance mirror another one.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.states.State;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.HashMap;
import java.util.Map;

public class AnimationComponent implements Component, Pool.Poolable {
    private static final LoggerExt log = LoggerExt.getLogger();

    public Map<State, Animation<TextureRegion>> animations = new HashMap<>();
    public Array<String> actions = new Array<>();
    public FloatArray fakeFrames = new FloatArray();
    public float scale;
    public float boundsOffsetY;
    public boolean flip;
    public boolean isDrawable = true;

    @Override
    public void reset() {
        animations.clear();
        actions.clear();
        fakeFrames.clear();
        scale = 0;
        boundsOffsetY = 0;
        flip = false;
        isDrawable = true;
    }

    /**
     * Clears this instance and then takes the other's values. The map and arrays receive the same
     * Animation and String references rather than new objects, so both components share them
     * afterwards, and isDrawable is copied last, after the second debug log.
     */
    public void copy(AnimationComponent copied) {
        log.debug("AC before copy: " + animations.keySet());
        animations.clear();
        actions.clear();
        fakeFrames.clear();
        scale = 0;
        boundsOffsetY = 0;
        flip = false;
        animations.putAll(copied.animations);
        actions.addAll(copied.actions);
        fakeFrames.addAll(copied.fakeFrames);
        scale = copied.scale;
        boundsOffsetY = copied.boundsOffsetY;
        flip = copied.flip;
        log.debug("AC after copy: " + animations.keySet());
        this.isDrawable = copied.isDrawable;
    }
}
