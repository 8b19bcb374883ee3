/*
 * Loads every UI asset into one shared AssetManager and hands those assets out by their paths.
 * load queues backgrounds, the skin, the logos, a FreeType font, two atlases, and the sound and
 * music files queued by the SoundManager and MusicManager constructors. It then blocks until all
 * of them are ready. Each getter looks up its asset with the same path string used in load, so
 * getters work only after load has returned and before dispose. Getters that return a Drawable
 * build a new wrapper on each call around the shared managed texture.
 */
package com.elmemex.greenheat.ui.assets;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.ui.common.MusicManager;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.utils.LoggerExt;

public final class UiAssets {

    private static final LoggerExt log = LoggerExt.getLogger();

    /**
     * Owned here: dispose releases every asset it holds, including the audio that the two managers
     * queued into it.
     */
    public AssetManager manager;
    public SpriteBatch batch;


    /**
     * Both are null until load runs.
     */
    public SoundManager soundManager;
    public MusicManager musicManager;


    public UiAssets() {
        this.manager = new AssetManager();
        this.batch = new SpriteBatch();
    }

    public void load(Preferences prefs) {
        long time = TimeUtils.millis();
        log.info("Loading UiAssets...");

        FileHandleResolver resolver = new InternalFileHandleResolver();
        // These loaders must be registered before the ".ttf" load below. With the suffix ".ttf",
        // only BitmapFont names ending in ".ttf" go through the FreeType loader.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        // ui backgrounds
        manager.load("ui/background/ui_main_screen.png", Texture.class);
        manager.load("ui/background/ui_loading_screen.png", Texture.class);
        manager.load("ui/background/ui_new_character_screen.png", Texture.class);
        manager.load("ui/background/ui_character_select_screen.png", Texture.class);
        manager.load("ui/background/ui_select_screen.png", Texture.class);

        // other UI images
        manager.load("ui/skin/saquan-skin.json", Skin.class);
        manager.load("ui/logo.png", Texture.class);
        manager.load("ui/background/wood-box.jpeg", Texture.class);

        // Queues one logo per character class constant. The lowercased constant name becomes the
        // file stem, so a constant named X maps to "ui/character-logos/x-logo.png".
        for (CharacterClass cClass : CharacterClass.values()) {
            String logoStr = cClass.name().toLowerCase();
            // Constants whose lowercased name starts with "null" get no logo, so getClassLogo must
            // never be asked for them.
            if (logoStr.startsWith("null")) continue;
            String logoFile = "ui/character-logos/" + logoStr + "-logo.png";
            manager.load(logoFile, Texture.class);
        }

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontParameter.fontFileName="ui/fonts/Roboto-Regular.ttf";
        fontParameter.fontParameters.size= 24;
        fontParameter.fontParameters.borderWidth = 2;

        // "fntBordered.ttf" is only the key the font is stored under. The file actually read is
        // fontFileName, rendered at size 24 with a 2-pixel border.
        manager.load("fntBordered.ttf", BitmapFont.class,  fontParameter);

        // The managers' constructors only queue their files into this same manager. They must be
        // built before finishLoading so their audio is ready when it returns.
        this.soundManager = new SoundManager(manager, prefs);
        this.musicManager = new MusicManager(manager, prefs);

        manager.load("sprite_sheets/hero/items/items.atlas", TextureAtlas.class);
        manager.load("sprite_sheets/hero/icons/icons.atlas", TextureAtlas.class);

        // Blocks until every queued asset, including the audio, is loaded; a load failure is
        // raised from here.
        manager.finishLoading();


        time = TimeUtils.timeSinceMillis(time);
        log.info("OK, time = " + time + " ms");
    }

    /**
     * After this, every getter here and every sound or music lookup in the managers refers to
     * released assets.
     */
    public void dispose() {
        log.info("Disposing assets...");
        manager.dispose();
        batch.dispose();

        log.info("OK");
    }

    public Skin getSkin() {
        return manager.get("ui/skin/saquan-skin.json", Skin.class);
    }

    public Texture getMainScreenBg() {
        return manager.get("ui/background/ui_main_screen.png", Texture.class);
    }

    public Texture getLoadingScreenBg() {
        return manager.get("ui/background/ui_loading_screen.png", Texture.class);
    }

    public Texture getNewCharacterScreenBg() {
        return manager.get("ui/background/ui_new_character_screen.png", Texture.class);
    }

    public Texture getSelectItemsScreenBg() {
        return manager.get("ui/background/ui_select_screen.png", Texture.class);
    }

    public Texture getSelectCharacterScreenBg() {
        return manager.get("ui/background/ui_character_select_screen.png", Texture.class);
    }

    public Drawable getSaquanLogo() {
        return new TextureRegionDrawable(new TextureRegion(manager.get("ui/logo.png", Texture.class)));
    }

    public Drawable getNewCharDrawable() {
        return getSkin().getDrawable("new_char");
    }

    public Drawable getWoodBoxBg() {
        return new TextureRegionDrawable(new TextureRegion(manager.get("ui/background/wood-box.jpeg", Texture.class)));
    }

    /**
     * logoName must be the lowercased class constant name used in load; any other name is not
     * loaded and the get call fails.
     */
    public Drawable getClassLogo(String logoName) {
        String logoFile = "ui/character-logos/" + logoName + "-logo.png";
        Texture logoTexture = manager.get(logoFile, Texture.class);
        return new TextureRegionDrawable(new TextureRegion(logoTexture));
    }

    public Drawable getIconButton(String value) {
        return getSkin().getDrawable(value);
    }

    /**
     * Appends "_down" to the skin drawable name, so "settings" looks up "settings_down".
     */
    public Drawable getIconButtonDown(String value) {
        return getSkin().getDrawable(value + "_down");
    }

    /**
     * Looks the font up by its key, not by the Roboto file path.
     */
    public BitmapFont getFntBordered() {
        return manager.get("fntBordered.ttf", BitmapFont.class);
    }

    public TextureAtlas getItemsAtlas() {
        return manager.get("sprite_sheets/hero/items/items.atlas", TextureAtlas.class);
    }

    public TextureAtlas getSpellsAtlas() {
        return manager.get("sprite_sheets/hero/icons/icons.atlas", TextureAtlas.class);
    }

}
