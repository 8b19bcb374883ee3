/*
 * A pooled table that shows a notification's message and an optional 20-unit icon on a skin
 * background. It is placed at the notification's x and y and slides 85 units up over 0.6 seconds
 * with swing interpolation. Its animation freezes while the game is paused, and reset empties it
 * so init can rebuild it on reuse.
 */
package com.elmemex.greenheat.ui.game.notifications.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Pool;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.game.notifications.model.Notification;

public class NotificationActor extends Table implements Pool.Poolable {
    private Image icon = new Image();

    public void init(Notification n, Skin skin) {
        // The skin must be set first, since both the background name and the text cell are
        // resolved through it.
        this.setSkin(skin);
        this.setBackground("container-bg");
        this.setX(n.pos.x);
        this.setY(n.pos.y);

        this.add(n.message);
        if (n.drawable != null) {
            icon.setDrawable(n.drawable);
            this.add(icon).size(20);
        }

        pack();
        this.addAction(Actions.moveBy(0, 85f, 0.6f, Interpolation.swing));
    }

    @Override
    public void act(float delta) {
        if (!GameState.getInstance().isPaused()) {
            super.act(delta);
        }
    }

    @Override
    public void reset() {
        this.clear();
        this.clearActions();
        this.setPosition(0, 0);
        icon.setDrawable(null);
    }
}
