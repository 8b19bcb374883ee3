/*
 * Keeps one shared Spriter data set, its texture loader and the animator built from them.
 * loadGraphics reads the scml named by EngineWorldWrapper and loads its images from the scml's
 * folder. It builds a drawer and an animator for entity 0, and only then frees the previous
 * textures. loadGraphicsIfNeed reloads when the normalized name differs from the one last loaded.
 */
package com.elmemex.greenheat.net.spookygames.gdx.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.SCMLReader;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.spriter.SaquanDrawer;
import com.elmemex.greenheat.spriter.SaquanLoader;

import java.io.InputStream;

/**
 * Process-wide holder of the loaded scml (EngineWorldWrapper's file name) and the animator that
 * draws the player in the menus and in the level.
 */
public class SpriterHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SpriterHolder holder = new SpriterHolder();

    public Data data;
    public SpriterAnimator spriterAnimator;
    private SaquanLoader loader;
    /** The file the graphics were loaded from, or null when they have to be loaded again. */
    private String loadedFile;

    private SpriterHolder() {
    }

    public static SpriterHolder getInstance() {
        return holder;
    }

    /**
     * Loads the scml and its images. A previous animator's animation, scale, position and maps
     * carry over to the new one, and the previous images are freed.
     */
    public void loadGraphics() {
        // The name may be written with backslashes (EngineWorldWrapper.SLASH, CharacterScreen).
        String file = EngineWorldWrapper.getInstance().getFileName().replace('\\', '/');
        FileHandle handle = Gdx.files.internal(file);
        Data newData;
        try (InputStream in = handle.read()) {
            newData = new SCMLReader(in).getData();
        } catch (java.io.IOException e) {
            // A read failure surfaces as an unchecked exception before any field is changed, so
            // the previous data, animator and textures stay in use.
            throw new IllegalStateException("cannot read " + file, e);
        }
        SaquanLoader newLoader = new SaquanLoader(newData);
        // The scml's folder is the loader's root: for chars/hero/hero.scml it is chars/hero.
        newLoader.load(handle.parent().path());
        SaquanDrawer drawer = new SaquanDrawer(newLoader, newData);
        spriterAnimator = spriterAnimator == null
                ? new SpriterAnimator(newData.getEntity(0), drawer)
                : new SpriterAnimator(newData.getEntity(0), drawer, spriterAnimator);
        // The old textures are freed only after the new animator exists, so a failure while
        // loading leaves the old graphics intact.
        if (loader != null) {
            loader.dispose();
        }
        loader = newLoader;
        data = newData;
        loadedFile = file;
    }

    /** Loads again only if the file name changed or invalidate() was called. */
    public void loadGraphicsIfNeed() {
        // Both sides go through the same backslash replacement, so a name written with backslashes
        // and the same name with slashes count as one file.
        if (loadedFile == null || !loadedFile.equals(EngineWorldWrapper.getInstance().getFileName().replace('\\', '/'))) {
            loadGraphics();
        }
    }

    /**
     * The next loadGraphicsIfNeed() loads again. Until then the current animator and its images
     * stay usable, as the menus keep drawing it.
     */
    public void invalidate() {
        loadedFile = null;
    }
}
