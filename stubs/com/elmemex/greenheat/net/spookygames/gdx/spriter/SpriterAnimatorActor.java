// Stand-in for the libGDX Spriter runtime (spookygames gdx-spriter) SpriterAnimatorActor, which no
// registry serves: only the members the game calls, handing the work to com.github.trixt0r:Spriter 1.1
// through SpriterAnimator.
package com.elmemex.greenheat.net.spookygames.gdx.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Plays an animator in a scene2d layout, standing at the bottom centre of the widget. The
 * animator's own scale sizes it; the actor's scale is not applied on top.
 */
public class SpriterAnimatorActor extends Widget {
    private SpriterAnimator animator;

    public void setAnimator(SpriterAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (animator != null) {
            animator.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animator == null) {
            return;
        }
        validate();
        animator.setPosition(getX() + getWidth() / 2, getY());
        animator.update(0);
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        animator.draw(batch);
        batch.setPackedColor(old);
    }
}
