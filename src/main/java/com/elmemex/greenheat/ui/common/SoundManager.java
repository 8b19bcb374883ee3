/*
 * Queues sound effects into the shared AssetManager and plays them by path. Every play call goes
 * through playSound, which skips assets that are not loaded and returns -1 while muted. The other
 * play methods only add a folder prefix. The listener factories wrap a fixed sound path so UI
 * widgets play it on each click or change event.
 */
package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * SoundManager loads sound effects through the AssetManager and plays them
 * with the configured volume and mute setting.
 */
public class SoundManager {

    private AssetManager manager;

    private float volume;
    private boolean mute;

    public SoundManager(AssetManager manager, Preferences prefs) {
        this.manager = manager;
        // The "mute" key is the one MusicManager reads, so one stored setting mutes both at
        // startup.
        volume = prefs.getFloat("sound", 1.f);
        mute = prefs.getBoolean("mute", false);
        this.manager.load("sound/enemies/Maned Wolf Makes Some Noise - The Rare Roar-Bark.wav", Sound.class);
        this.manager.load("sound/enemies/monster-17.wav", Sound.class);
        this.manager.load("sound/enemies/pain1.wav", Sound.class);
        this.manager.load("sound/enemies/pain2.wav", Sound.class);
        this.manager.load("sound/enemies/pain3.wav", Sound.class);
        this.manager.load("sound/enemies/pain4.wav", Sound.class);
        this.manager.load("sound/enemies/pain5.wav", Sound.class);
        this.manager.load("sound/enemies/painb.wav", Sound.class);
        this.manager.load("sound/enemies/piggrunt1.wav", Sound.class);
        this.manager.load("sound/enemies/zombie-9.wav", Sound.class);
        this.manager.load("sound/enemies/zombie-10.wav", Sound.class);
        this.manager.load("sound/enemies/zombie-13.wav", Sound.class);
        this.manager.load("sound/enemies/zombie-19.wav", Sound.class);
        this.manager.load("sound/enemies/zombie-21.wav", Sound.class);
        this.manager.load("sound/enemies/Dragon_Growl_00.wav", Sound.class);
        this.manager.load("sound/enemies/Dragon_Growl_01.wav", Sound.class);
        this.manager.load("sound/enemies/Goblin_00.wav", Sound.class);
        this.manager.load("sound/enemies/Goblin_01.wav", Sound.class);
        this.manager.load("sound/enemies/Goblin_02.wav", Sound.class);
        this.manager.load("sound/enemies/Goblin_03.wav", Sound.class);
        this.manager.load("sound/enemies/Goblin_04.wav", Sound.class);
        this.manager.load("sound/enemies/artil.die.wav", Sound.class);
        this.manager.load("sound/enemies/destroyer.die.wav", Sound.class);
        this.manager.load("sound/enemies/Beast Growl.wav", Sound.class);
        this.manager.load("sound/enemies/Beast Growl 1.wav", Sound.class);
        this.manager.load("sound/enemies/Dieing Beast.wav", Sound.class);
        this.manager.load("sound/enemies/Spirit Shout.wav", Sound.class);
        this.manager.load("sound/ui/Menu_Select_00.wav", Sound.class);
        this.manager.load("sound/ui/bottle.wav", Sound.class);
        this.manager.load("sound/ui/sell_buy_item.wav", Sound.class);
        this.manager.load("sound/ui/cloth-inventory.wav", Sound.class);
        this.manager.load("sound/ui/turn_page.wav", Sound.class);
        this.manager.load("sound/spells/flaunch.wav", Sound.class);
        this.manager.load("sound/spells/foom_0.wav", Sound.class);
        this.manager.load("sound/spells/slimeball.wav", Sound.class);
        this.manager.load("sound/spells/rlaunch.wav", Sound.class);
        this.manager.load("sound/spells/iceball.wav", Sound.class);
        this.manager.load("sound/spells/qubodup-PowerDrain.wav", Sound.class);
        this.manager.load("sound/spells/space shield sounds - 1.wav", Sound.class);
        this.manager.load("sound/spells/space shield sounds - 2.wav", Sound.class);
        this.manager.load("sound/spells/space shield sounds - 3.wav", Sound.class);
        this.manager.load("sound/spells/space shield sounds - 7.wav", Sound.class);
        this.manager.load("sound/spells/space shield sounds - 7.wav", Sound.class);
        this.manager.load("sound/slot-machine/wheel4.wav", Sound.class);
        this.manager.load("sound/slot-machine/coin.wav", Sound.class);
    }

    /**
     * Affects only later plays; sounds already playing keep going.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * A level of zero stops every loaded Sound at once. Any other level affects only sounds
     * started afterward, because playSound passes the stored volume on each call.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (volume == 0f) {
            // getAll adds the loaded sounds to the given empty array and returns it.
            Array<Sound> sounds = manager.getAll(Sound.class, new Array<Sound>());
            System.out.println("sounds " + sounds);
            for (int i = 0; i < sounds.size; i++) {

                sounds.get(i).stop();
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Returns the sound id from play, or -1 when muted or not loaded.
     */
    public long playClickSound() {
        return playSound("sound/ui/Menu_Select_00.wav");
    }

    public void playAttackSound() {
        playSpellSound("flaunch.wav");
    }

    public ClickListener playButtonSoundListener() {
        return soundClickListener("sound/ui/Menu_Select_00.wav");
    }

    public ClickListener clothSoundListener() {
        return soundClickListener("sound/ui/cloth-inventory.wav");
    }

    public ClickListener bottleSoundListener() {
        return soundClickListener("sound/ui/bottle.wav");
    }

    public ClickListener turnPageSoundListener() {
        return soundClickListener("sound/ui/turn_page.wav");
    }

    /**
     * Fires on a ChangeEvent instead of a click, so the sound plays whenever the widget reports a
     * change, such as a toggle.
     */
    public ChangeListener buySoundListener() {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound("sound/ui/sell_buy_item.wav");
            }
        };
    }

    public long playSound(String name) {
        // The isLoaded check means a path that was never queued, or asked for before loading
        // finished, quietly returns -1 instead of failing in get.
        if (manager.isLoaded(name) && !mute) {
            Sound sound = manager.get(name, Sound.class);
            // The id returned here can control this playing instance later; play itself returns -1
            // when it fails.
            return sound.play(volume);
        } else {
            return -1L;
        }
    }

    public long playSpellSound(String name) {
        return playSound("sound/spells/" + name);
    }

    /**
     * For example, playNpcSound("pain1.wav") plays "sound/enemies/pain1.wav".
     */
    public long playNpcSound(String name) {
        return playSound("sound/enemies/" + name);
    }

    public long playSlotsSound(){
        return playSound("sound/slot-machine/wheel4.wav");
    }

    public long playJackpotSound(){
        return playSound("sound/slot-machine/coin.wav");
    }

    /**
     * The path is captured once, so each returned listener always plays the same file.
     */
    private ClickListener soundClickListener(final String sound) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                playSound(sound);
            }
        };
    }
}
