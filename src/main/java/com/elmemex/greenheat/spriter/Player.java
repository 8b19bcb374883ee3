/*
 * Spriter player that keeps a SpriterAnimator in step: a valid animation index set here is applied
 * to the base player first and then played on the animator.
 */
package com.elmemex.greenheat.spriter;

import com.brashmonkey.spriter.Entity;
import com.elmemex.greenheat.net.spookygames.gdx.spriter.SpriterAnimator;

/**
 * The player's Spriter player. The animator is what gets drawn, so every animation switch is
 * passed on to it.
 */
public class Player extends com.brashmonkey.spriter.Player {
    public Entity.CharacterMap[] characterMaps;
    private final SpriterAnimator animator;

    public Player(Entity entity, SpriterAnimator animator) {
        super(entity);
        this.animator = animator;
    }

    /**
     * Indexes the entity does not have (the templates return -1 or -5 for "no animation") are
     * ignored.
     */
    @Override
    public void setAnimation(int index) {
        // With five animations, indexes 0 to 4 pass; 5 or -1 leave both the player and the
        // animator on their current animation.
        if (index < 0 || index >= getEntity().animations()) {
            return;
        }
        super.setAnimation(index);
        animator.play(index);
    }
}
