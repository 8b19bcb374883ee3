/*
 * Singleton that registers FreeType loaders on an asset manager and queues bitmap fonts generated
 * at load time from one font file at different sizes, borders and colors. The .ttf names passed to
 * load are only asset keys; the real file comes from fontFileName. get looks fonts up by those
 * keys, so it works only after one of the load methods has stored a manager and that manager has
 * finished loading.
 */
package com.elmemex.greenheat.ui.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

public class Fonts {

    private static final Fonts instance = new Fonts();
    private AssetManager manager;

    private Fonts() {}

    public static Fonts getInstance() {
        return instance;
    }

    /**
     * The loaders must be registered before the loads are queued so the .ttf keys are handled by
     * the FreeType loader.
     */
    public void loadGameFonts(AssetManager manager) {
        this.manager = manager;

        setAssetsLoader(manager);
        manager.load("combat-text-yellow.ttf", BitmapFont.class, makeCombatTextParams(Color.YELLOW));
        manager.load("combat-text-white.ttf", BitmapFont.class, makeCombatTextParams(Color.WHITE));
        manager.load("combat-text-red.ttf", BitmapFont.class, makeCombatTextParams(Color.RED));
        manager.load("combat-text-green.ttf", BitmapFont.class, makeCombatTextParams(Color.GREEN));
        manager.load("hp-bar.ttf", BitmapFont.class, makeHPBarParams());
        manager.load("player-hp-bar.ttf", BitmapFont.class, makePlayerHPBarParams());
        manager.load("cooldown.ttf", BitmapFont.class, makeCooldownParams());
        // Queued only; the fonts exist after the manager's update or finishLoading has completed.
        manager.load("buffs.ttf", BitmapFont.class, makeBuffCountdownParams());
    }

    /**
     * All combat text uses size 25 and border 2 and differs only in fill color, one font per
     * color.
     */
    private FreetypeFontLoader.FreeTypeFontLoaderParameter makeCombatTextParams (Color color) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "ui/fonts/neuropol.ttf";
        params.fontParameters.size = 25;
        params.fontParameters.borderWidth = 2;
        params.fontParameters.color = color;

        return params;
    }

    private FreetypeFontLoader.FreeTypeFontLoaderParameter makeHPBarParams () {
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "ui/fonts/neuropol.ttf";
        params.fontParameters.size = 10;
        params.fontParameters.borderWidth = 1.5f;
        params.fontParameters.color = Color.WHITE;

        return params;
    }

    private FreetypeFontLoader.FreeTypeFontLoaderParameter makePlayerHPBarParams () {
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "ui/fonts/neuropol.ttf";
        params.fontParameters.size = 12;
        params.fontParameters.borderWidth = 1.5f;
        params.fontParameters.color = Color.WHITE;

        return params;
    }

    private FreetypeFontLoader.FreeTypeFontLoaderParameter makeCooldownParams () {
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "ui/fonts/neuropol.ttf";
        params.fontParameters.size = 22;
        params.fontParameters.borderWidth = 2f;
        params.fontParameters.color = Color.WHITE;

        return params;
    }

    /**
     * Small size with a thick border for the countdowns under buff icons.
     */
    private FreetypeFontLoader.FreeTypeFontLoaderParameter makeBuffCountdownParams () {
        FreetypeFontLoader.FreeTypeFontLoaderParameter params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        params.fontFileName = "ui/fonts/neuropol.ttf";
        params.fontParameters.size = 10;
        params.fontParameters.borderWidth = 2f;
        params.fontParameters.color = Color.WHITE;

        return params;
    }

    /**
     * Stores the manager without queueing anything, so get only finds fonts that were loaded on it
     * by other means.
     */
    public void loadMenuFonts(AssetManager manager) {
        this.manager = manager;
    }

    /**
     * Throws NullPointerException if neither load method has run yet, since manager is still null.
     */
    public BitmapFont get(String font) {
        return manager.get(font, BitmapFont.class);
    }

    /**
     * The generator loader turns a path into a FreeType generator; the font loader registered for
     * the .ttf suffix uses it to build a BitmapFont for any asset whose name ends in .ttf.
     */
    private void setAssetsLoader(AssetManager manager) {
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
    }
}
