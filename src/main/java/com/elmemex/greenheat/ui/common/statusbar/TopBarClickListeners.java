/*
 * Static factories for the top bar's click listeners, each closing over the objects it needs:
 * going back to a given screen, toggling and saving mute, opening the settings window, switching
 * language, and opening the money shop. The mute and language listeners write to preferences and
 * flush at once so the choice survives a restart. TopBarComponent adds its own listener after the
 * mute one, and that listener reads the new flag to swap the icon.
 */
package com.elmemex.greenheat.ui.common.statusbar;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.windows.MoneyShopWindowCreator;
import com.elmemex.greenheat.screens.windows.SettingsWindow;
import com.elmemex.greenheat.ui.common.MusicManager;
import com.elmemex.greenheat.ui.common.SoundManager;

public class TopBarClickListeners {

    public static ClickListener createBackListener(Saquan g, Screen prevScreen) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                g.setScreen(prevScreen);
            }
        };
    }

    public static ClickListener createMuteListener(SettingsWindow settings, SoundManager soundManager, MusicManager musicManager) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reads the stored flag and inverts it, so each click toggles; with no stored
                // value the first click mutes.
                boolean mute = !settings.prefs.getBoolean("mute", false);
                if (mute) {
                    soundManager.setVolume(0f);
                    soundManager.setMute(true);
                    musicManager.setMute(true);
                }
                else {
                    // Unmuting restores the saved sound volume, defaulting to 1 when none was
                    // stored, instead of leaving it at 0.
                    float sound = settings.prefs.getFloat("sound", 1f);
                    soundManager.setVolume(sound);
                    soundManager.setMute(false);
                    musicManager.setMute(false);
                }
                // Saved after the managers are updated, so listeners added later to the same
                // button see the new value.
                settings.prefs.putBoolean("mute", mute);
                settings.prefs.flush();
            }
        };
    }

    public static ClickListener createSettingsListener(Stage s, SettingsWindow settings) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Window sheet = settings.createWindow();
                s.addActor(sheet);
            }
        };
    }

    public static ClickListener createLangListener(Saquan g, String lang) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the language already in use does nothing, so prefs are not rewritten
                // and screens are not rebuilt.
                if (!lang.equals(I18NBundleHolder.getInstance().bundle.getLocale().getLanguage())) {
                    g.prefs.putString("lang", lang);
                    g.prefs.flush();
                    // The new holder is not kept, so the switch depends on what its constructor
                    // does with the chosen language before screens are refreshed.
                    new I18NBundleHolder(lang);
                    g.screenTransition.refreshScreensWithoutDispose(g);
                }
            }
        };
    }

    public static ClickListener createShopListener(Stage s, Saquan g, Skin skin, I18NBundle bundle) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A fresh shop creator is built on every click and lives on only through the
                // action below.
                final MoneyShopWindowCreator shop = new MoneyShopWindowCreator(g, bundle, s);
                shop.createWindow();
                // No screen keeps this window, so the stage polls its flags each frame, as
                // CharacterScreen.render does for the equipment panel's shop.
                s.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (shop.isNeedCreateMoneyRows()) {
                            shop.createMoneyRows();
                            shop.setNeedCreateMoneyRows(false);
                        } else if (shop.isNeedCreateErrorWindow()) {
                            shop.createErrorWindow();
                            shop.setNeedCreateErrorWindow(false);
                        }
                        if (shop.isNeedCreatePurchaseCompletedWindow()) {
                            shop.createPurchaseCompletedWindow();
                        }
                        shop.getPurchaseLoadingWindow().render();
                        return false;
                    }
                });
            }
        };
    }
}
