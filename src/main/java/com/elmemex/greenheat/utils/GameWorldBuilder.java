/*
 * Creates and initializes a GameWorld from the game's engine, data and assets; build constructs
 * the world and calls create before returning it.
 */
package com.elmemex.greenheat.utils;

import com.badlogic.ashley.core.PooledEngine;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.assets.Assets;
import com.elmemex.greenheat.assets.GameDataLoader;
import com.elmemex.greenheat.world.GameWorld;

/**
 * Builds and creates a game world from the game's engine, data and assets.
 */
public class GameWorldBuilder {

    private PooledEngine engine;
    private GameDataLoader gameData;
    private Assets assets;

    public GameWorldBuilder(Saquan game) {
        // The engine reference is captured at construction, so a later change to assets.engine is
        // not seen by this builder.
        this.engine = game.assets.engine;
        this.assets = game.assets;
        this.gameData = game.gameData;
    }


    public GameWorld build(String firstLocation) {

        GameWorld gw = new GameWorld(engine, gameData, assets, firstLocation);
        gw.create();

        return gw;
    }

}
