/*
 * Holds the story campaign's level list. loadLevels reads the shipped level definitions into
 * levels, and mergePlayerLevels copies a player's saved score and status onto them by position.
 * The static completeLevel advances a character's own level array, and generateEmptyLevels builds
 * a fresh progression for a new save.
 */
package com.elmemex.greenheat.ui.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.ui.model.LevelStatus;
import com.elmemex.greenheat.ui.model.StoryLevelData;

public class StoryLevelService {
    public Array<StoryLevelData> levels;

    /**
     * Builds levels indexed 1 to 25 with zero score; only level 1 starts OPEN, so a new player can
     * play just the first one.
     */
    public Array<StoryLevelData> generateEmptyLevels(){
        final Array<StoryLevelData> emptyLevels = new Array<>();

        for (int i = 1; i <= 25; i++){
            final StoryLevelData level =  new StoryLevelData();
            level.index = i;
            level.score = 0;
            level.status = (i == 1) ? LevelStatus.OPEN : LevelStatus.LOCKED;
            emptyLevels.add(level);
        }

        return emptyLevels;
    }

    public void loadLevels(){

        // On iOS the file is read from local storage under assets/; elsewhere it comes from the
        // internal game_levels folder joined with the wrapper's separator.
        final String data = ("ios".equals(EngineWorldWrapper.getInstance().getGame().getOs()))
                ? Gdx.files.local("assets/game_levels/initial_levels.json").readString()
                : Gdx.files.internal("game_levels" + EngineWorldWrapper.getInstance().SLASH + "initial_levels.json").readString();

        final Json json = new Json();
        // Array.class is raw, so the JSON entries rely on the storyLevelData class tag to be built
        // as StoryLevelData.
        json.addClassTag("storyLevelData", StoryLevelData.class);

        levels = json.fromJson(Array.class, data);
    }

    public TextureRegionDrawable getLevelPic(StoryLevelData data, Skin skin){
        return (TextureRegionDrawable) skin.getDrawable(data.mapName);
    }

    /**
     * Pairs entries by position, so completedLevels must hold at least levels.size entries in the
     * same order; the loaded levels are changed in place and returned.
     */
    public Array<StoryLevelData> mergePlayerLevels(Array<StoryLevelData> completedLevels){
        for (int i = 0; i < levels.size; i++){
            levels.get(i).score = completedLevels.get(i).score;
            levels.get(i).status = completedLevels.get(i).status;
        }
        return levels;
    }

    /**
     * index is zero-based into character.levels. For example, index 3 marks entry 3 COMPLETED,
     * raises storyLvl to at least 4 without ever lowering it, and opens entry 4 if it is still
     * LOCKED.
     */
    public static void completeLevel(CharacterTemplate character, int index){
        character.levels.get(index).status = LevelStatus.COMPLETED;

        if (index + 1 > character.storyLvl){
            character.storyLvl = index + 1;
        }

        // the last story level has no following level to open
        if (index < character.levels.size && index != 24
                && character.levels.get(index + 1).status == LevelStatus.LOCKED){
            character.levels.get(index + 1).status = LevelStatus.OPEN;
        }
    }
}
