/*
 * Ashley system run once per engine update for every entity that has texture, animation and state
 * components.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elmemex.greenheat.components.AnimationComponent;
import com.elmemex.greenheat.components.StateComponent;
import com.elmemex.greenheat.components.TextureComponent;

/**
 * Picks each entity's frame from the animation of its current state and advances the state's run time.
 * A state without an animation keeps the last frame.
 */
public class AnimationSystem extends IteratingSystem {
    private ComponentMapper<TextureComponent> tm = ComponentMapper.getFor(TextureComponent.class);
    private ComponentMapper<AnimationComponent> am = ComponentMapper.getFor(AnimationComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);

    public AnimationSystem() {
        super(Family.all(TextureComponent.class, AnimationComponent.class, StateComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        StateComponent state = sm.get(entity);
        // The animation is chosen by the state's current value; a state with no entry yields null.
        Animation<TextureRegion> animation = am.get(entity).animations.get(state.get());

        if (animation != null) {
            // The frame is taken at the run time before this frame's delta is added, so a fresh
            // state shows its frame for time 0. With three or more 0.1 s frames and runTime 0.25,
            // the third frame is chosen.
            tm.get(entity).region = animation.getKeyFrame(state.runTime);
        }

        // Advanced for every entity of the family, whether or not a frame was picked.
        state.runTime += deltaTime;
    }
}
