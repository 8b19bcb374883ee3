/*
 * Plays looping music tracks held in a shared AssetManager. The constructor queues six tracks and
 * maps level names to track files. Tracks can be loaded only after the owner calls finishLoading.
 * Volume and mute come from preferences and are applied to all tracks whenever either changes. The
 * stored volume survives muting, so unmuting restores it.
 */
package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the music tracks through the AssetManager and plays menu and map music
 * with the configured volume and mute setting.
 */
public class MusicManager {

    /**
     * Keys are level names, from a map file name with its extension removed. Values are track file
     * names relative to "music/".
     */
    private Map<String, String> mapsMusic;
    /**
     * Lists every queued track, which updateVolume walks.
     */
    private Array<String> trackNames;
    private AssetManager manager;

    private float volume;
    private boolean mute;

    public MusicManager(AssetManager manager, Preferences prefs) {
        this.mapsMusic = new HashMap<String, String>();
        this.trackNames = new Array<String>();

        this.manager = manager;
        volume = prefs.getFloat("music", 1f);
        mute = prefs.getBoolean("mute", false);
        String trackBase = "music/";

        String musicAlert = "Alert.mp3";
        String musicDirtCity = "Dirt City.mp3";
        String musicMyst = "Myst.mp3";
        String musicStation = "Station.mp3";
        String musicTrance = "Trance.mp3";
        String musicWind = "Wind.mp3";

        trackNames.addAll(
                musicAlert,
                musicDirtCity,
                musicMyst,
                musicStation,
                musicTrance,
                musicWind
        );

        for(String name:trackNames){
            this.manager.load(trackBase + name, Music.class);
        }

        mapsMusic.put("astral", musicMyst);
        mapsMusic.put("city", musicDirtCity);
        mapsMusic.put("forest", musicWind);
        mapsMusic.put("military base", musicStation);
        mapsMusic.put("sewer", musicTrance);
    }

    public void play(String name) {
        Music music = getTrack(name);
        if(music!=null) {
            // A muted track still plays, just at volume 0, so unmuting makes it audible without
            // restarting it.
            if (mute) {
                music.setVolume(0.0f);
            } else {
                music.setVolume(volume);
            }
            music.setLooping(true);
            music.play();
        }
    }

    public void stop(String name) {
        Music music = getTrack(name);
        if(music!=null) {
            music.stop();
        }
    }

    public void pause(String name) {
        Music music = getTrack(name);
        if(music!=null) {
            music.pause();
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if(mute){
            updateVolume(0.0f);
        }else{
            updateVolume(volume);
        }
    }

    public void setVolume(float volume) {
        // While muted the new level is only stored, and setMute(false) applies it later.
        this.volume = volume;
        if (!mute) {
            updateVolume(volume);
        }
    }

    /**
     * A file such as "forest.tmx" becomes the key "forest", which plays "Wind.mp3".
     */
    public void playMapMusic(String mapFile) {
        String keyName = extractLevelName(mapFile);
        play(mapsMusic.get(keyName));
    }

    public void pauseMapMusic(String mapFile) {
        String keyName = extractLevelName(mapFile);
        pause(mapsMusic.get(keyName));
    }

    public void playMenuMusic() {
        // The check keeps repeated calls from restarting the menu track.
        if(!getTrack("Alert.mp3").isPlaying()) {
            play("Alert.mp3");
        }
    }

    public void stopMenuMusic() {
        stop("Alert.mp3");
    }

    /**
     * Sets the level on all six tracks, whether or not they are playing.
     */
    private void updateVolume(float volume) {
        for(String name:trackNames) {
            Music music = getTrack(name);
            music.setVolume(volume);
        }
    }

    /**
     * Removes the four-character file extension from the map file name.
     */
    private String extractLevelName(String mapFile) {
        // mapFile must be at least four characters long.
        return mapFile.substring(0, mapFile.length() - 4);
    }

    private Music getTrack(String name) {
        return this.manager.get("music/" + name, Music.class);
    }
}
