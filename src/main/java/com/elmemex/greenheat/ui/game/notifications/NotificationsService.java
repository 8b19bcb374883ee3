/*
 * Queues notifications and puts them on a stage one at a time, at most one per 0.3 seconds of
 * unpaused time. addNotification fills a pooled Notification and appends it to the queue. update
 * is called each frame: it turns the head of the queue into a pooled NotificationActor on the
 * stage, and later removes and frees every actor whose actions have finished. Nothing advances
 * while the game is paused.
 */
package com.elmemex.greenheat.ui.game.notifications;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Queue;
import com.elmemex.greenheat.states.GameState;
import com.elmemex.greenheat.ui.game.notifications.model.Notification;
import com.elmemex.greenheat.ui.game.notifications.view.NotificationActor;

public class NotificationsService {
    private Array<NotificationActor> activeNotifications = new Array<>();
    private float timeSinceLastNotification = 0f;
    private Queue<Notification> notifications = new Queue<>();

    private final Pool<Notification> notificationPool = Pools.get(Notification.class, 10);
    private final Pool<NotificationActor> notificationActorPool = Pools.get(NotificationActor.class, 10);

    private Stage parentStage;
    private Skin skin;

    public NotificationsService(Stage parentStage, Skin skin) {
        this.parentStage = parentStage;
        this.skin = skin;
    }

    public void addNotification(Vector3 pos, String message, Drawable icon) {
        Notification n = notificationPool.obtain();
        n.init(pos, message, icon);
        notifications.addLast(n);
    }

    public void update(float delta) {
        if (GameState.getInstance().isPaused()) {
            return;
        }

        // The timer keeps running while the queue is empty, so after a quiet spell the next
        // notification shows on the very next update; at a delta of 0.0167, queued ones appear
        // about every 18 frames.
        timeSinceLastNotification += delta;

        if (timeSinceLastNotification >= 0.3f && notifications.size > 0) {
            Notification n = notifications.removeFirst();
            NotificationActor actor = newNotificationActor(n);

            activeNotifications.add(actor);
            parentStage.addActor(actor);
            // This must come after init, because reset clears the fields the actor has just read.
            notificationPool.free(n);

            timeSinceLastNotification = 0f;
        }

        // The loop walks backwards so that removeIndex never skips an element; an actor with no
        // actions left has finished its move animation.
        for (int i = activeNotifications.size - 1; i >= 0; i--) {
            NotificationActor a = activeNotifications.get(i);
            if (!a.hasActions()) {
                activeNotifications.removeIndex(i);
                a.remove();
                notificationActorPool.free(a);
            }
        }
    }

    private NotificationActor newNotificationActor(Notification n) {
        NotificationActor a = notificationActorPool.obtain();
        a.init(n, skin);

        return a;
    }


}
