/*
 * Tests three hub pieces on their own. MusicManager gets a Proxy Music through an AssetManager
 * whose get always returns it. The top bar's shop button is checked on the spell select screen,
 * and EquipInfoComponent's stats list is checked when going from a weapon to a potion. The game
 * tests start through TestGdx.startGame and install a fresh MYSTIC hero in CharHolder with
 * newHero.
 */
package com.elmemex.greenheat.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.TestGdx;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.CharacterClass;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.ui.common.common.IconTextButton;
import com.elmemex.greenheat.ui.common.equip.EquipInfoComponent;
import com.elmemex.greenheat.ui.common.spells.SpellStatsList;
import com.elmemex.greenheat.ui.services.StoryLevelService;
import com.elmemex.greenheat.ui.services.items.EquipSelectService;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hub pieces: the music volume under mute, the top bar's shop button, the item panel's stats.
 */
public class HubComponentsTest {

    @Test
    public void musicVolumeSetWhileMutedWaitsForUnmute() {
        TestGdx.init();
        // A one-element array so the lambda can write into it; -1 marks that setVolume was never
        // called.
        float[] volume = {-1f};
        Music track = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class[]{Music.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setVolume")) {
                        volume[0] = (Float) args[0];
                    }
                    // Keeps the last setVolume argument and answers other calls with false, 0f or
                    // null by return type.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == float.class ? 0f : null;
                });
        AssetManager manager = new AssetManager() {
            @Override
            public synchronized <T> T get(String fileName, Class<T> type) {
                // Any name returns the proxy, so MusicManager works without loading a file.
                return type.cast(track);
            }
        };
        // Uses its own preferences name, so the game's saved settings stay untouched.
        MusicManager music = new MusicManager(manager, Gdx.app.getPreferences("hub-components-test"));

        music.setMute(true);
        music.setVolume(0.4f);
        // While muted the track gets 0; unmuting applies the 0.4 set during the mute.
        assertEquals(0f, volume[0], 0f);
        music.setMute(false);
        assertEquals(0.4f, volume[0], 0f);
    }

    @Test
    public void topBarShopButtonOpensTheGoldShop() throws Exception {
        Saquan game = TestGdx.startGame();
        newHero();
        game.screenTransition.toSpellSelectScreen(0);
        Stage stage = stageOf(game);

        Array<IconTextButton> shopButtons = new Array<>();
        TestGdx.collect(stage.getRoot(), IconTextButton.class, shopButtons);
        // Exactly one IconTextButton on the screen, the shop button; one act after the click lets
        // the shop build.
        assertEquals(1, shopButtons.size);
        TestGdx.click(shopButtons.first());
        stage.act();

        // The shop loads past its "loading" label and offers the gold bags.
        TestGdx.button(stage.getRoot(), I18NBundleHolder.getInstance().bundle.get("buy"));
    }

    @Test
    public void itemWithoutPassivesShowsNoStatsAfterAWeapon() {
        Saquan game = TestGdx.startGame();
        CharacterTemplate hero = newHero();
        EquipSelectService items = new EquipSelectService(game);
        items.load(hero);
        // The two click listeners are fresh and do nothing.
        EquipInfoComponent panel = new EquipInfoComponent(new ClickListener(), new ClickListener(),
                I18NBundleHolder.getInstance().bundle, game);
        Array<SpellStatsList> stats = new Array<>();
        // Collected once; the panel reuses its first SpellStatsList for every item shown.
        TestGdx.collect(panel, SpellStatsList.class, stats);

        ItemData staff = items.getWeapons().first();
        // The first weapon is shown with the stats of its first passive rank, which must fill the
        // list.
        panel.showInfo(hero, staff, items.getGridItem(staff.name),
                items.getSpellStats(staff.name, staff.passivesRanks.first(), false));
        assertTrue(stats.first().hasChildren());

        ItemData potion = items.get(CharacterTemplate.HEAL_BY_POT);
        // A heal potion has no stats, so passing null must empty the list the weapon filled.
        panel.showInfo(hero, potion, items.getGridItem(potion.name), null);
        assertFalse(stats.first().hasChildren());
    }

    private static CharacterTemplate newHero() {
        CharacterTemplate hero = CharacterTemplate.create("Hub", CharacterClass.MYSTIC,
                new StoryLevelService().generateEmptyLevels());
        CharHolder.getInstance().setCharacterTemplate(hero);
        return hero;
    }

    private static Stage stageOf(Saquan game) throws Exception {
        // Reads the private rootStage field of UIAbstractScreen; the current screen must be one of
        // those.
        Field field = UIAbstractScreen.class.getDeclaredField("rootStage");
        field.setAccessible(true);
        return (Stage) field.get(game.getScreen());
    }
}
