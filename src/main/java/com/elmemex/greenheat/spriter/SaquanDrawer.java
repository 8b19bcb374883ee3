/*
 * The three-argument draw stores the batch and the character maps, walks the player's objects,
 * then drops both references. Each object's image reference is remapped through the maps and
 * resolved to a region by the loader. The region is drawn at the scml size, rotated and scaled
 * around its pivot, with the object's alpha applied.
 */
package com.elmemex.greenheat.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.File;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Timeline;

import java.util.Iterator;
import java.util.List;

/**
 * Draws a Spriter player with a libGDX Batch. Several character maps apply at once; where two map
 * the same image, the one added last wins.
 */
public class SaquanDrawer extends Drawer<TextureRegion> {
    private final Data data;
    private Batch batch;
    private List<Entity.CharacterMap> maps;

    public SaquanDrawer(Loader<TextureRegion> loader, Data data) {
        super(loader);
        this.data = data;
    }

    /**
     * The single-object draw relies on the batch and maps set here, so it must only be reached
     * through this method.
     */
    public void draw(Batch batch, com.brashmonkey.spriter.Player player, List<Entity.CharacterMap> maps) {
        this.batch = batch;
        this.maps = maps;
        Iterator<Timeline.Key.Object> objects = player.objectIterator();
        while (objects.hasNext()) {
            draw(objects.next());
        }
        this.batch = null;
        this.maps = null;
    }

    /** Draws at the size the scml gives the image, so a small placeholder image fills its part. */
    @Override
    public void draw(Timeline.Key.Object object) {
        FileReference ref = object.ref;
        // Scans from the end and stops at the first map that has the reference, so one mapping
        // applies and its target is not mapped again. With maps [A, B] both remapping an image,
        // B's target is drawn.
        for (int i = maps.size() - 1; i >= 0; i--) {
            if (maps.get(i).containsKey(ref)) {
                ref = maps.get(i).get(ref);
                break;
            }
        }
        // An object mapped to no file, or with no loaded region, is skipped.
        TextureRegion region = ref.hasFile() ? loader.get(ref) : null;
        if (region == null) {
            return;
        }
        File file = data.getFile(ref);
        // A size of zero or less in the scml falls back to the region's pixel size.
        float width = file.size.width > 0 ? file.size.width : region.getRegionWidth();
        float height = file.size.height > 0 ? file.size.height : region.getRegionHeight();
        // The pivot is a fraction of the size: pivot (0.5, 0) on a 64 by 32 image puts the origin
        // at (32, 0), so the object's position marks its bottom centre.
        float originX = object.pivot.x * width;
        float originY = object.pivot.y * height;
        // The batch colour is saved and restored around the draw, so the object's alpha, such as
        // 0.5 on a batch alpha of 1, affects only this image.
        float packed = batch.getPackedColor();
        Color color = batch.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * object.alpha);
        batch.draw(region, object.position.x - originX, object.position.y - originY, originX, originY,
                width, height, object.scale.x, object.scale.y, object.angle);
        batch.setPackedColor(packed);
    }

    // The debug shapes (bones, boxes, points) are not drawn.
    @Override
    public void setColor(float r, float g, float b, float a) {
    }

    @Override
    public void line(float x1, float y1, float x2, float y2) {
    }

    @Override
    public void rectangle(float x, float y, float w, float h) {
    }

    @Override
    public void circle(float x, float y, float r) {
    }
}
