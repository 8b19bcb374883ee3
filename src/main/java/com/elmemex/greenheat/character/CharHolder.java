/*
 * Keeps one process-wide holder for the active character template and moves it between memory,
 * JSON files in libGDX local storage and the EngineWorldWrapper singleton. The setter and both
 * load methods push the template into EngineWorldWrapper, so the holder and the world refer to the
 * same object. Loading by path needs a template to be set already, because its characterClass
 * picks the concrete subclass to parse. Saving serializes the current template with the shared
 * Json instance and skips tutorial characters.
 */
package com.elmemex.greenheat.character;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.character.templates.CyborgTemplate;
import com.elmemex.greenheat.character.templates.MutantTemplate;
import com.elmemex.greenheat.character.templates.MysticTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.utils.LoggerExt;

public class CharHolder {
    private static final CharHolder charHolder = new CharHolder();
    LoggerExt log = LoggerExt.getLogger();
    private CharacterTemplate characterTemplate;
    Json json = new Json();

    private CharHolder() {
    }

    public static CharHolder getInstance() {
        return charHolder;
    }

    public void setCharacterTemplate(CharacterTemplate characterTemplate) {
        this.characterTemplate = characterTemplate;
        EngineWorldWrapper.getInstance().setCharacterTemplate(this.characterTemplate);
    }

    public CharacterTemplate getCharacterTemplate() {
        return characterTemplate;
    }


    /**
     * The file is read from savePath as given, without the save directory that saveChar(String)
     * adds. A null template throws here. A class other than cyborg, mutant or mystic throws
     * IllegalArgumentException and leaves the current template in place.
     */
    public void loadChar(String savePath) {
        FileHandle fileHandle = Gdx.files.local(savePath);
        String data = fileHandle.readString();
        switch (characterTemplate.characterClass) {
            case "cyborg": {
                characterTemplate = json.fromJson(CyborgTemplate.class, data);
                break;
            }
            case "mutant": {
                characterTemplate = json.fromJson(MutantTemplate.class, data);
                break;
            }
            case "mystic": {
                characterTemplate = json.fromJson(MysticTemplate.class, data);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown class");
        }
        EngineWorldWrapper.getInstance().setCharacterTemplate(characterTemplate);
    }

    public void saveChar(String savePath) {
        // Tutorial characters are never written, so a tutorial run leaves earlier saves untouched.
        if (characterTemplate.forTutorial) {
            return;
        }

        String data = json.prettyPrint(characterTemplate);

        LoggerExt.getLogger().error("saveChar hpPots={}, radPots={}", characterTemplate.itemsCount.get(CharacterTemplate.HEAL_BY_POT), characterTemplate.itemsCount.get(CharacterTemplate.RAD_BY_POT));

        EngineWorldWrapper world = EngineWorldWrapper.getInstance();

        // The path is the game's saveDir, then the world's SLASH separator, then savePath. The
        // false flag makes writeString replace the file rather than append to it.
        FileHandle fileHandle = Gdx.files.local(world.getGame().saveDir + world.SLASH + savePath);
        fileHandle.writeString(data, false);
    }

    /**
     * Reads a fixed file name and always parses it as a cyborg, whatever class the file holds.
     */
    public void loadChar() {
        FileHandle fileHandle = Gdx.files.local("myfile.txt");
        String data = fileHandle.readString();
        characterTemplate = json.fromJson(CyborgTemplate.class, data);

        EngineWorldWrapper.getInstance().setCharacterTemplate(characterTemplate);
    }

    public void saveChar() {
        // The file name comes from the world's template, but the data written is this holder's
        // template. The two are the same object after setCharacterTemplate or a load.
        String savePath = EngineWorldWrapper.getInstance().getCharacterTemplate().dataFile;
        saveChar(savePath);
    }
}
