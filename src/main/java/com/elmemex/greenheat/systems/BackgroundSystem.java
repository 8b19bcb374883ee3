/*
 * Scrolls and draws a two-layer parallax backdrop: a far background and a ground strip, each drawn
 * as two side-by-side copies of one texture region. update first lets the iterating pass capture
 * the two components. Then, unless the world is stopped, it shifts each layer left by speed times
 * frame time and draws both copies of both layers. Ground movement also reports distance to the
 * shared EventCaller, which fires world events and sets the level-end flag.
 */
package com.elmemex.greenheat.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.elmemex.greenheat.components.BackgroundComponent;
import com.elmemex.greenheat.control.StopWorld;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.Mappers;

public class BackgroundSystem extends IteratingSystem {
    LoggerExt log = LoggerExt.getLogger();

    /**
     * Filled by processEntity: a component with isGround set becomes ground, any other becomes
     * background, and with several such entities the last one processed in a frame wins.
     */
    private BackgroundComponent background;
    private BackgroundComponent ground;

    private SpriteBatch batch;
    private boolean isLevelEnd;
    private final float BC_SPEED_MOD = 0.05f;
    public static int MOD_SPEED = 3;
    public StopWorld stopWorld;
    private EventCaller eventCaller = EventCaller.getInstance();
    public float traveled_distance = 0.0f;
    public float level_size = 100.0f;

    public BackgroundSystem(SpriteBatch batch, StopWorld stopWorld) {
        super(Family.all(BackgroundComponent.class).get());
        this.batch = batch;
        this.stopWorld = stopWorld;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BackgroundComponent bgc = Mappers.backgroundMapper.get(entity);

        if (bgc.isGround)
            ground = bgc;
        else
            background = bgc;
    }

    @Override
    public void update(float deltaTime) {
        // Must run before the drawing below, because it is what assigns background and ground;
        // drawing reads both without a null check, so each entity must exist.
        super.update(deltaTime);
        if (!stopWorld.isStop()) {
            act(background, background.speed * deltaTime);
            act(ground, ground.speed * deltaTime);
        }
        batch.begin();
        batch.draw(background.textureRegion, background.textureRegionBounds1.x, background.textureRegionBounds1.y, background.width, background.height);
        batch.draw(background.textureRegion, background.textureRegionBounds2.x, background.textureRegionBounds2.y, background.width, background.height);
        batch.draw(ground.textureRegion, ground.textureRegionBounds1.x, ground.textureRegionBounds1.y, ground.width, ground.height);
        batch.draw(ground.textureRegion, ground.textureRegionBounds2.x, ground.textureRegionBounds2.y, ground.width, ground.height);
        batch.end();
    }

    private void act(BackgroundComponent backgroundComponent, float deltaX) {
        // When the next step would push the second copy to or past x = 0, the pair snaps back to 0
        // and width instead of moving. With width 800, the second copy at 10 and a step of 12, 10
        // - 12 = -2, so both copies reset and no distance is counted that frame.
        if (leftBoundsReached(backgroundComponent, deltaX)) {
            resetBounds(backgroundComponent);
        } else {
            updateXBounds(backgroundComponent, -deltaX);
        }
    }

    private boolean leftBoundsReached(BackgroundComponent backgroundComponent, float deltaX) {
        return backgroundComponent.textureRegionBounds2.x - deltaX <= 0;
    }

    private void updateXBounds(BackgroundComponent backgroundComponent, float deltaX) {
        backgroundComponent.textureRegionBounds1.x += deltaX;
        // The second copy always sits directly to the right of the first, so the two tile without
        // a gap.
        backgroundComponent.textureRegionBounds2.x = backgroundComponent.textureRegionBounds1.x + backgroundComponent.textureRegionBounds1.width;
        // Accumulates the signed shift for both layers, which is negative while scrolling left;
        // only the ground layer passes the positive distance to EventCaller.
        traveled_distance += deltaX;
        if (backgroundComponent.isGround) {
            isLevelEnd = eventCaller.updateDistance(-deltaX);
            eventCaller.callEvent(traveled_distance);
        }
    }

    private void resetBounds(BackgroundComponent backgroundComponent) {
        backgroundComponent.textureRegionBounds1.x = 0;
        backgroundComponent.textureRegionBounds2.x = backgroundComponent.width;
    }

    /**
     * Applies distance directly, without frame time and regardless of the stop flag.
     */
    public void moveBackground (float distance) {
        act(background,distance);
        act(ground, distance);
    }

    public void setBackgroundSpeed(float speed) {
        // Speeds are truncated to whole numbers. A speed of 10 gives ground 30 and background
        // (int)1.5 = 1, while a speed of 5 gives background (int)0.75 = 0, so the far layer stands
        // still.
        ground.speed = (int)(MOD_SPEED*speed);
        background.speed =(int)(MOD_SPEED*speed*BC_SPEED_MOD);
    }


}
