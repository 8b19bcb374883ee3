/*
 * Starts the real game to check start-up resources, the first-run agreement, the language choice
 * and the windows of the character list. These tests touch shared state: the local flag file and
 * the "SaquanPreferences" preferences. The @BeforeClass method snapshots both and the @AfterClass
 * method restores them, while @Before resets each test to a first run with no flag and no
 * language. Windows are found by title among the stage's top actors, and the splash screen's
 * private stage is read by reflection.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.Reader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Start-up through the splash screen's own code, the first-run agreement, the language choice and the
 * windows of the character list (settings, credits, exit confirmation). A missing file, skin style or
 * bundle key throws on these paths.
 */
public class StartupResourcesTest {

    /**
     * Local file whose content "accepted" marks the agreement as accepted; the tests create or
     * delete it as needed.
     */
    private static final String FLAG = "saves/policy-accepted.txt";
    private static boolean flagBefore;
    private static Map<String, ?> prefsBefore;

    @BeforeClass
    public static void remember() {
        TestGdx.init();
        flagBefore = Gdx.files.local(FLAG).exists();
        // TestGdx.init has to come first, since Gdx.files and Gdx.app are used here. The
        // preferences are copied into a new map so later changes cannot alter the snapshot.
        prefsBefore = new HashMap<>(prefs().get());
    }

    @AfterClass
    public static void restore() {
        setFlag(flagBefore);
        // Clearing first removes keys that tests added but that were not there before, such as
        // "lang"; flush writes the restored values out.
        prefs().clear();
        prefs().put(prefsBefore);
        prefs().flush();
    }

    @Before
    public void firstRun() {
        setFlag(false);
        setLang(null);
    }

    @Test
    public void firstStartLoadsEveryFileAndShowsTheAgreement() throws Exception {
        Saquan game = TestGdx.startGame();

        assertTrue(game.getScreen() instanceof Saquan.SplashScreen);
        assertNotNull(window(splashStage(game), bundle().get("splashPolicyHeader")));
        // The headless backend never opens sound or music files, so each queued one is looked up here.
        AssetManager manager = game.uiAssets.manager;
        int audio = 0;
        for (String name : manager.getAssetNames()) {
            Class<?> type = manager.getAssetType(name);
            if (type == Sound.class || type == Music.class) {
                assertTrue(name, Gdx.files.internal(name).exists());
                audio++;
            }
        }
        assertTrue(audio > 0);
    }

    @Test
    public void theAgreementIsAcceptedOnceAndSkippedNextTime() throws Exception {
        Saquan game = TestGdx.startGame();
        game.getScreen().render(0.1f);
        TestGdx.click(TestGdx.button(splashStage(game).getRoot(), bundle().get("Accept")));

        // Accepting writes the flag, and with no language set the game goes straight to character
        // select and opens the language window.
        assertEquals("accepted", Gdx.files.local(FLAG).readString());
        assertSame(game.screenTransition.SELECT_CHARACTER_SCREEN, game.getScreen());
        assertNotNull(window(stageOf(game), "Select language"));

        // Back-dating the flag to 1,000,000 ms lets the second start show that it only read the
        // flag: the time must stay the same while the agreement is skipped.
        Gdx.files.local(FLAG).file().setLastModified(1_000_000L);
        Saquan again = TestGdx.startGame();
        assertSame(again.screenTransition.SELECT_CHARACTER_SCREEN, again.getScreen());
        assertEquals(1_000_000L, Gdx.files.local(FLAG).lastModified());
    }

    @Test
    public void choosingALanguageChangesTheBundleText() throws Exception {
        // Flag set and language unset, so the game starts at character select with the language
        // window open.
        setFlag(true);
        Saquan game = TestGdx.startGame();
        Stage stage = stageOf(game);
        game.getScreen().render(0.1f);

        // Choosing Russian must switch the bundle, save "ru" and close the window; the "en" actor
        // then switches back and saves "en".
        TestGdx.click(TestGdx.button(window(stage, "Select language"), "Русский"));
        assertEquals("Да", bundle().get("Yes"));
        assertEquals("ru", game.prefs.getString("lang"));
        assertNull(window(stage, "Select language"));

        TestGdx.click(stage.getRoot().findActor("en"));
        assertEquals("Yes", bundle().get("Yes"));
        assertEquals("en", game.prefs.getString("lang"));
    }

    @Test
    public void escapeOpensTheExitConfirmation() throws Exception {
        setFlag(true);
        // English, so the exit dialog's title and button read "Exit" and "Yes".
        setLang("en");
        Saquan game = TestGdx.startGame();
        Stage stage = stageOf(game);

        stage.keyDown(Input.Keys.ESCAPE);
        Window dialog = window(stage, "Exit");
        assertNotNull(dialog);
        assertNotNull(TestGdx.button(dialog, "Yes"));

        // Escape again answers "No"
        stage.keyDown(Input.Keys.ESCAPE);
        // Posted work is run, then three 1 s acts let any closing actions finish before the dialog
        // is checked as removed.
        TestGdx.runPosted();
        for (int i = 0; i < 3; i++) {
            stage.act(1f);
        }
        assertNull(dialog.getStage());

        // Escape inside another dialog only cancels that dialog
        game.screenTransition.toNewCharacterScreen();
        stage = stageOf(game);
        // The new-character screen's Accept button opens the name window; Escape must remove that
        // window and open no exit dialog.
        TestGdx.click(TestGdx.button(stage.getRoot(), "Accept"));
        Window name = window(stage, bundle().get("New_character_input_name"));
        assertNotNull(name);
        stage.keyDown(Input.Keys.ESCAPE);
        TestGdx.runPosted();
        assertNull(name.getStage());
        assertNull(window(stage, "Exit"));
    }

    @Test
    public void settingsSaveTheVolumeAndOpenTheCredits() throws Exception {
        setFlag(true);
        // Russian, so the credits button and window are matched by their Russian label.
        setLang("ru");
        Saquan game = TestGdx.startGame();
        SelectCharacterScreen screen = game.screenTransition.SELECT_CHARACTER_SCREEN;
        Stage stage = screen.rootStage;

        // The settings window is built directly and added to the root stage. Moving the second
        // slider to 0.3 must store 0.3 under "music" at once.
        Window settings = screen.settingsWindow.createWindow();
        stage.addActor(settings);
        Array<Slider> sliders = new Array<>();
        TestGdx.collect(settings, Slider.class, sliders);
        sliders.get(1).setValue(0.3f);
        assertEquals(0.3f, game.prefs.getFloat("music"), 0.001f);

        game.getScreen().render(0.1f);
        TestGdx.click(TestGdx.button(settings, "Авторы"));
        assertNotNull(window(stage, "Авторы"));
    }

    @Test
    public void russianBundleTranslatesEveryKey() throws Exception {
        ObjectMap<String, String> root = properties("i18n/SaquanBundle.properties");
        ObjectMap<String, String> ru = properties("i18n/SaquanBundle_ru.properties");
        for (String key : root.keys()) {
            assertTrue(key, ru.containsKey(key));
        }
        // Every root key is in the Russian file and the sizes match, so the Russian file has no
        // extra keys either.
        assertEquals(root.size, ru.size);
    }

    private static ObjectMap<String, String> properties(String path) throws Exception {
        ObjectMap<String, String> map = new ObjectMap<>();
        // Read as UTF-8 so the Russian text loads as written.
        try (Reader reader = Gdx.files.internal(path).reader("UTF-8")) {
            PropertiesUtils.load(map, reader);
        }
        return map;
    }

    private static Preferences prefs() {
        return Gdx.app.getPreferences("SaquanPreferences");
    }

    private static void setLang(String lang) {
        // Null removes the key, which is how a first run with no chosen language is set up.
        if (lang == null) {
            prefs().remove("lang");
        } else {
            prefs().putString("lang", lang);
        }
        prefs().flush();
    }

    private static void setFlag(boolean accepted) {
        FileHandle flag = Gdx.files.local(FLAG);
        if (accepted) {
            // The false argument overwrites rather than appends, so the file holds exactly
            // "accepted".
            flag.writeString("accepted", false);
        } else {
            flag.delete();
        }
    }

    private static I18NBundle bundle() {
        return I18NBundleHolder.getInstance().bundle;
    }

    private static Stage splashStage(Saquan game) throws Exception {
        // Reads the private hudStage field; the current screen must be the SplashScreen or the
        // field lookup fails.
        Field field = Saquan.SplashScreen.class.getDeclaredField("hudStage");
        field.setAccessible(true);
        return (Stage) field.get(game.getScreen());
    }

    private static Stage stageOf(Saquan game) {
        return ((UIAbstractScreen) game.getScreen()).rootStage;
    }

    private static Window window(Stage stage, String title) {
        for (Actor actor : stage.getActors()) {
            // Only top-level actors are searched; the first exact title match wins, and null means
            // no such window is shown.
            if (actor instanceof Window && ((Window) actor).getTitleLabel().getText().toString().equals(title)) {
                return (Window) actor;
            }
        }
        return null;
    }
}
