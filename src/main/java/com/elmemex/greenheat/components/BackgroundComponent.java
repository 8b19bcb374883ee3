/*
 * Describes one background layer: its texture region, its size, a speed that defaults to 100, a
 * ground flag, and two rectangles for the region's bounds.
 */
package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class BackgroundComponent implements Component {
    public int speed = 100;
    public float height;
    public float width;
    public TextureRegion textureRegion;
    public boolean isGround;

    public Rectangle textureRegionBounds1, textureRegionBounds2;
}
