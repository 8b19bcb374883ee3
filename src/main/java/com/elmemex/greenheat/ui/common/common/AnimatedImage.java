/*
 * Image that plays a looping TextureRegion animation by swapping the region of its own drawable on
 * each act, starting from the first key frame.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

    private float stateTime = 0;

    protected Animation<TextureRegion> animation;

    public AnimatedImage(Animation<TextureRegion> animation){
        super(animation.getKeyFrame(0));
        this.animation = animation;
    }


    @Override
    public void act(float delta) {
        // stateTime holds the total elapsed seconds, and looping mode wraps it over the animation
        // length. The cast holds because the Image constructor wraps the region in a
        // TextureRegionDrawable.
        stateTime+=delta;
        TextureRegionDrawable drawable = (TextureRegionDrawable) getDrawable();
        drawable.setRegion(animation.getKeyFrame(stateTime, true));
        super.act(delta);
    }
}
