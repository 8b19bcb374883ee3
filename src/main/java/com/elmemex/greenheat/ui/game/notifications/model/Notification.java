/*
 * Pooled data holder for one notification: a position, a message and an optional icon. init copies
 * the given position into its own vector, so the caller may reuse its own, and reset restores the
 * empty state when the pool frees it.
 */
package com.elmemex.greenheat.ui.game.notifications.model;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;

public class Notification implements Pool.Poolable {
    public Vector3 pos = new Vector3();
    public String message = "";
    public Drawable drawable = null;

    public void init(Vector3 pos, String message, Drawable drawable) {
        this.pos.set(pos);
        this.message = message;
        this.drawable = drawable;
    }

    @Override
    public void reset() {
        pos.set(0, 0, 0);
        message = "";
        drawable = null;
    }
}
