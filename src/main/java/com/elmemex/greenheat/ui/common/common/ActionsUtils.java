/*
 * Builds and fast-forwards the fade-in used by UI panels: fadeIn gives a sequence that snaps alpha
 * to zero and then fades to full over 0.4 seconds, and finishFadeIn completes that sequence at
 * once, so a later alpha change starts from its end state.
 */
package com.elmemex.greenheat.ui.common.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class ActionsUtils {

    public static Action fadeIn() {
        return Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.4f));
    }

    public static void finishFadeIn(Actor actor)
    {
        // Assumes the first action is a sequence built by fadeIn, whose first two steps are both
        // alpha actions.
        if (actor.hasActions() && actor.getActions().first() instanceof SequenceAction)
        {
            SequenceAction sequence = (SequenceAction) actor.getActions().first();
            AlphaAction alpha = (AlphaAction) sequence.getActions().get(0);
            AlphaAction fadeIn = (AlphaAction) sequence.getActions().get(1);
            alpha.finish();
            fadeIn.finish();
        }
    }

}
