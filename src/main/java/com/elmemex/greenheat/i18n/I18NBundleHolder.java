/*
 * Loads a libGDX I18NBundle for one language and publishes the most recently built holder through
 * a static field. None of the string constants is read in this class, and several spell out an
 * English phrase with underscores for spaces. A holder must be constructed before getInstance is
 * used, and only after libGDX has set up Gdx.files, which the constructor reads.
 */
package com.elmemex.greenheat.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.Locale;

public class I18NBundleHolder {

    private final static LoggerExt log = LoggerExt.getLogger();
    /**
     * Each constructor call sets this field, so it holds whichever holder was built last. It is
     * null until the first one.
     */
    private static I18NBundleHolder holder;

    /**
     * Returns null if no holder has been constructed yet, because it never creates one.
     */
    public static I18NBundleHolder getInstance() {
        return holder;
    }

    public final static String BTN_PLAY = "Play";
    public final static String BTN_MAINMENU = "Main_Menu";
    public final static String BTN_RETRY = "Retry";
    public final static String BTN_CONTINUE = "Continue";
    public final static String BTN_SPELLS = "Spells";
    public final static String BTN_PASSIVES = "Passives";
    public final static String BTN_BESTIARY = "Bestiary";
    public final static String BTN_STATISTICS = "Statistics";
    public final static String BTN_EQUIPMENT = "Equipment";
    public final static String BTN_SETTINGS = "Settings";
    public final static String BTN_DELETE_CHARACTER = "Delete_Character";
    public final static String BTN_ACHIEVEMENTS = "Achievements";

    public final static String PLAY_MODES = "Select_Play_Mode";

    public final static String SETTINGS_MUSIC = "Music";
    public final static String SETTINGS_NOTIFICATIONS = "Show_Push_Notifications";
    public final static String SETTINGS_TUTORIAL = "Show_Tutorial";
    public final static String SETTINGS_DEBUG = "Show_Debug_Info";
    public final static String SETTINGS_SOUND = "Sound";


    public final static String YES = "Yes";
    public final static String NO = "No";

    public final static String CONFIRM_EXIT_TITLE = "Confirm_Exit_Title";
    public final static String CONFIRM_EXIT_TEXT = "Confirm_Exit_Text";

    public final static String REMOVE_CHAR_TITLE = "Delete_character";
    public final static String REMOVE_CHAR_TEXT = "Are_you_sure?_This_cannot_be_undo!";

    public final static String LEVEL_QUIT_CHAR_TITLE = "Quit_level";
    public final static String LEVEL_QUIT_CHAR_TEXT = "Progress_wil_not_be_saved._Are_you_sure?";

    public final static String ENDLEVEL_CONGRATZ = "Congratulations!_Level_has_been_completed!";
    public final static String ENDLEVEL_GOLDGAINED = "Gold_gained";
    public final static String ENDLEVEL_ELAPSEDTIME = "Time_elapsed";
    public final static String ENDLEVEL_MOBSKILLED = "Killed_enemies";
    public final static String ENDLEVEL_YOU_LEFT = "You_left_the_level";
    public final static String ENDLEVEL_YOU_DIED = "You_have_died";

    public final static String RANDOM_ENDLEVEL_CONGRATZ = "Congratulations!Random_Level_has_been_completed!";

    public final static String TUTORIAL_COMPLETED = "Tutorial_completed";

    public final static String WARN_CANT_CREATE_CHAR = "Cant_create_character";
    public final static String WARN_CHAR_ALREADY_EXISTS = "Character_with_this_name_already_exists!";

    /**
     * Fixed at construction. To switch language, build a new holder, which also replaces the
     * static instance.
     */
    public final I18NBundle bundle;

    /**
     * Delegates with "en", so the English bundle file is looked up.
     */
    public I18NBundleHolder() {
        this("en");
    }

    public I18NBundleHolder(String languageCode) {
        // new Locale takes the code as a language only, with no country. createBundle looks for a
        // matching properties file under i18n/SaquanBundle, else the base file, and throws
        // MissingResourceException if none is found.
        this.bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/SaquanBundle"), new Locale(languageCode));
        // This assignment runs only after the bundle loads, so a failed load leaves the previous
        // instance in place.
        holder = this;
    }
}
