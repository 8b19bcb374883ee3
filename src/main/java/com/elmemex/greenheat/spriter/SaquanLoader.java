/*
 * Spriter loader that turns each file reference into a texture region over its own newly created
 * texture, and frees those textures on dispose.
 */
package com.elmemex.greenheat.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

/**
 * Loads every image of an scml as a texture; load(root) takes the scml's folder, since the image
 * names are relative to it.
 */
public class SaquanLoader extends Loader<TextureRegion> {

    public SaquanLoader(Data data) {
        super(data);
    }

    @Override
    protected TextureRegion loadResource(FileReference ref) {
        // root is the folder given to load(root): with root chars/hero and image arm.png the
        // texture comes from chars/hero/arm.png.
        return new TextureRegion(new Texture(Gdx.files.internal(root + "/" + data.getFile(ref).name)));
    }

    /** The textures are freed here, because the base class only forgets them. */
    @Override
    public void dispose() {
        // Each region owns the texture made for it in loadResource, so each texture is disposed
        // exactly once, before super.dispose runs.
        for (TextureRegion region : resources.values()) {
            region.getTexture().dispose();
        }
        super.dispose();
    }
}
