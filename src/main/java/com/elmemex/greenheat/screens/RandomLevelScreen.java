/*
 * Runs a randomly generated level. The constructor builds the world for the level name, points the
 * shared EventCaller at this screen in random-level mode and has it generate events from the
 * current event profile, then builds the UI. When the level ends, the character's random-level
 * counter, exp and gold are updated before the base class finishes.
 */
package com.elmemex.greenheat.screens;

import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.control.PlayerControl;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.profiles.EventProfile;
import com.elmemex.greenheat.gamelevels.profiles.ProfileHolder;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.gamelevels.worldevents.EventCaller;
import com.elmemex.greenheat.utils.GameWorldBuilder;

public class RandomLevelScreen extends AbstractLevelScreen {

    private EventCaller eventCaller;

    public RandomLevelScreen(PooledEngine engine, PlayerControl controller, Assets assets, String levelName, Saquan game) {
        super(engine, controller, assets, levelName, game, GameMode.RANDOM);

            world = new GameWorldBuilder(game).build(levelName);
            EventProfile eventProfile = ProfileHolder.getInstance().get();

            eventCaller = EventCaller.getInstance();
            // EventCaller is a shared singleton, so its static switches are set for random mode
            // before init and event generation use them.
            EventCaller.work = true;
            EventCaller.mode = EventCaller.ModeType.RANDOM_LEVEL;

        eventCaller.setCurrentGameScreen(this);
        eventCaller.init(world, engine);

        EngineWorldWrapper.getInstance().init(engine, world, game);

        eventCaller.generateEvents(levelName, eventProfile);
        initUI();
    }

    @Override
    public void initHUD(Table root, Skin skin) {

    }

    @Override
    public void endLevel(Statistic statistic, EndLevelType endLevelType) {
        log.error("RandomMode endLevel called");

        characterTemplate.increaseRndLvl();
        // The spawned-mob count comes from the events EventCaller actually generated, and the
        // statistic's exp and gold go onto the character before super.endLevel sees them.
        statistic.spawnedMobs = eventCaller.mobs_count;
        log.error("spawdned mobs={}", statistic.spawnedMobs);
        characterTemplate.addExp(statistic.expGained);
        characterTemplate.addGold(statistic.goldGained);

        log.error("endlevel5");
        super.endLevel(statistic,endLevelType);

    }

    @Override
    public void playMusic() {
        musicManager.playMapMusic(mapName);
    }

    @Override
    public void stopMusic() {
        musicManager.pauseMapMusic(mapName);
    }
}
