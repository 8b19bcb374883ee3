/*
 * Runs a three-reel slot machine where each spin is paid for by watching a rewarded video ad.
 * Pressing play disables the buttons and asks the game's ad shower to show a video with this
 * screen as the callback target. The ad callbacks re-enable the buttons, manage a loading dialog
 * and, on reward, call run, which starts the reels on results computed by the slot service. Each
 * frame, render hides the loading dialog once a callback has cleared its flag. Then checkReward
 * waits for all reels to stop, has the service process the three results, and on a win updates the
 * history and reward panels, plays jackpot sounds and blinks the reel images. Atomic flags, a
 * volatile dialog and synchronized methods share state between those callbacks and the render
 * loop.
 */
package com.elmemex.greenheat.ui.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdsShower;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.ui.common.UIMoneyComponents;
import com.elmemex.greenheat.ui.common.common.IconTextButton;
import com.elmemex.greenheat.ui.common.common.UiDialog;
import com.elmemex.greenheat.ui.common.slotmachine.LegendComponent;
import com.elmemex.greenheat.ui.common.slotmachine.ReelComponent;
import com.elmemex.greenheat.ui.common.slotmachine.RewardComponent;
import com.elmemex.greenheat.ui.common.slotmachine.RewardHistoryComponent;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.model.slotmachine.ReelState;
import com.elmemex.greenheat.ui.model.slotmachine.SlotMachineItem;
import com.elmemex.greenheat.ui.services.slotmachine.SlotMachineService;
import com.elmemex.greenheat.utils.LoggerExt;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SlotMachineScreen extends UIAbstractScreen implements AdvCallerScreen {

    /**
     * Holds this screen so anonymous listeners and showAd can pass it to the ad shower as the
     * callback target.
     */
    SlotMachineScreen slotMachineScreen;
    private CharacterTemplate character;
    private SlotMachineService slotMachineService;
    private UIMoneyComponents uiMoneyComponents;
    private Array<ReelComponent> reels;
    private Array<Image> arrows;
    private TextButton exitButton;
    private IconTextButton playButton;
    private RewardComponent rewardComponent;
    private RewardHistoryComponent rewardHistoryComponent;
    /**
     * Set by changeScreenToCharacter and reset in initHUD; while it is set, showAd starts no ad.
     */
    private AtomicBoolean screenClosed = new AtomicBoolean(false);
    /**
     * True while the loading dialog is meant to be visible; isUserWaitingForAdv reports it to the
     * ad side.
     */
    private AtomicBoolean loadingAdMessageShowed = new AtomicBoolean(false);
    /**
     * Created on first use and reused by later loading messages.
     */
    private volatile UiDialog loadingAdDialog;

    public SlotMachineScreen(Saquan game, CharacterTemplate character) {
        super(game, null);
        this.character = character;
        slotMachineService = new SlotMachineService(character);
        uiMoneyComponents = new UIMoneyComponents(skin, soundManager);
        reels = new Array<ReelComponent>();
        slotMachineScreen = this;
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        Map<String, ClickListener> listeners = new HashMap<>();

        // money button
        listeners.put("money", null);

        // mute button
        listeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager,
                musicManager));

        return new TopBarComponent(
                settingsWindow.prefs,
                uiMoneyComponents,
                listeners,
                game);
    }

    @Override
    protected int getTopBarComponentColspan() {
        // One column each for the legend, the reels and the reward history.
        return 3;
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getLoadingScreenBg();
    }

    @Override
    protected void initHUD(Table table) {
        // Cleared each time the HUD is built, so a screen reopened after changeScreenToCharacter
        // can show ads again.
        screenClosed.set(false);
        slotMachineService.load();
        UiObservable.getInstance().addObserver(uiMoneyComponents);
        uiMoneyComponents.loadData(character);

        rewardComponent = new RewardComponent(bundle, skin);

        LegendComponent legendComponent = new LegendComponent(slotMachineService.items, 180, bundle, skin);
        rewardHistoryComponent = new RewardHistoryComponent(slotMachineService.history, 180, bundle, skin);
        exitButton = createExitButton();
        playButton = createPlayButton();
        // Also fills the reels field, so it must run before createArrows and before any spin.
        Table backgrounds = createBackgrounds();
        table.add().expandY();
        table.row();
        table.add(legendComponent).right().width(175).height(330).pad(5).padLeft(20);
        table.add(backgrounds).pad(5);
        table.add(rewardHistoryComponent).left().width(175).height(330).pad(5).padRight(20);
        table.row();

        table.add(exitButton).right().size(175, 60).pad(5).padLeft(20);
        table.add(rewardComponent).size(400, 60).pad(5);
        table.add(playButton).left().size(175, 60).pad(5).padRight(20);

        table.add().expandY();
        table.row();

        // Packing comes before createArrows, which reads the reel table's stage position and size.
        table.pack();

        arrows = createArrows(backgrounds);
        // The arrows are added to the stage rather than the table, so their rotation actions leave
        // the layout alone.
        rootStage.addActor(arrows.get(0));
        rootStage.addActor(arrows.get(1));
    }

    @Override
    public void render(float delta) {
        // The dialog is hidden here, on the render loop, after an ad callback has cleared the flag
        // through closeLoadingDialog.
        if (!loadingAdMessageShowed.get() && loadingAdDialog != null) {
            loadingAdDialog.hide();
            loadingAdMessageShowed.set(false);
        }

        super.render(delta);
        // Runs after drawing each frame, so a reward is detected on the frame the last reel stops.
        checkReward();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void hide() {
        UiObservable.getInstance().deleteObserver(uiMoneyComponents);
    }

    private TextButton createExitButton() {
        TextButton exitButton = new TextButton(bundle.get("Confirm_Exit_Title"), skin, "btn-red");
        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Leaves through the screen transition with the current character.
                game.screenTransition.toCharacterScreen(character);
            }
        });
        return exitButton;
    }

    private IconTextButton createPlayButton() {
        IconTextButton playButton = new IconTextButton(bundle.get("Play"), skin, "movie");
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Buttons stay disabled until an ad callback, or the end of the spin a reward
                // starts, re-enables them.
                setButtonsDisabled(true);
                AdsShower adsShower = game.adsShower;
                if (adsShower != null) {
                    LoggerExt.getLogger().warn("adsShower != null");
                    adsShower.showVideoReward(slotMachineScreen);
                }
            }
        });
        return playButton;
    }

    private void setButtonsDisabled(final boolean b) {
        exitButton.setDisabled(b);
        playButton.setDisabled(b);
    }

    private Table createBackgrounds() {
        Table backgrounds = new Table();

        reels = createReels();
        Table reelBg = new Table();
        backgrounds.add(reelBg).size(400, 330);
        reelBg.setBackground(game.uiAssets.getWoodBoxBg());
        reelBg.setName("reels");
        // Each cell defaults to 120 by 320 with padding 5, so three reels take 390 of the 400-wide
        // wooden box.
        reelBg.defaults().size(120, 320).pad(5);

        for (ReelComponent reel : reels) {
            Table container = new Table();
            container.background(skin.getDrawable("container-square"));
            container.add(reel).center().pad(10);
            reelBg.add(container);
        }

        backgrounds.pack();
        return backgrounds;
    }

    private Array<ReelComponent> createReels() {
        // Each reel gets the same list of symbol names, in the service's item order.
        Array<String> names = new Array<String>(slotMachineService.items.size);
        for (SlotMachineItem item : slotMachineService.items) {
            names.add(item.name);
        }

        Array<ReelComponent> reels = new Array<ReelComponent>();
        // The count is fixed at three; checkReward reads reels 0 to 2 to match.
        for (int i = 0; i < 3; i++) {
            reels.add(new ReelComponent(names, skin, soundManager));
        }
        return reels;
    }

    private Array<Image> createArrows(Table bg) {
        Table reel = bg.findActor("reels");
        final Vector2 middleLeft = reel.localToStageCoordinates(new Vector2(0, 0));
        // Moves the point to the vertical middle of the reel box, less half of the 30-pixel arrow
        // height, so the arrows are centered on it.
        middleLeft.y += reel.getHeight() / 2 - 15;

        // The left arrow sits 3 in from the container's left edge. The right arrow sits at width
        // minus 33, which is 3 in from the right edge once its 30-pixel width is added.
        final Vector2 arrowPullPos = new Vector2(bg.getX() + 3, middleLeft.y);
        final Vector2 arrowLeftPullPos = new Vector2(bg.getX() + bg.getWidth() - 33, middleLeft.y);

        Image arrowPullStart = new Image(skin.getDrawable("triangle-right"));
        arrowPullStart.setPosition(arrowPullPos.x, arrowPullPos.y);
        arrowPullStart.setSize(30, 30);
        // The left arrow rotates about the middle of its left edge. The right arrow's origin is on
        // its right edge, taken from the left arrow's size, which is the same 30 by 30.
        arrowPullStart.setOrigin(0, arrowPullStart.getHeight() / 2);
        Image arrowPullEnd = new Image(skin.getDrawable("triangle-left"));
        arrowPullEnd.setPosition(arrowLeftPullPos.x, arrowLeftPullPos.y);
        arrowPullEnd.setSize(30, 30);
        arrowPullEnd.setOrigin(arrowPullStart.getWidth(), arrowPullStart.getHeight() / 2);

        return Array.with(arrowPullStart, arrowPullEnd);
    }

    public void showErrorAdLoad() {
        UiDialog dlg = new UiDialog(bundle.get("VideoAdNotLoaded"), this.skin, this.soundManager);
        dlg.setSize(300, 200);
        dlg.padTop(95);
        TextButton b = new TextButton(bundle.get("Close"), this.skin);
        b.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Closing the failed-load message leaves the slot machine for the character
                // screen.
                game.setScreen(game.screenTransition.CHARACTER_SCREEN);
            }
        });
        dlg.button(b);
        dlg.show(this.rootStage);
    }

    public void stopMusic() {
        this.musicManager.stopMenuMusic();
    }

    public void playMusic() {
        this.musicManager.playMenuMusic();
    }

    @Override
    public synchronized void showLoadingMsg() {
        // The dialog is built only once; later calls show the existing dialog again.
        if (loadingAdDialog == null) {
            loadingAdDialog = new UiDialog(bundle.get("VideoAdLoading"), this.skin, this.soundManager);
            loadingAdDialog.getTitleLabel().setAlignment(Align.center);
            loadingAdDialog.setSize(300, 200);
            loadingAdDialog.padTop(95);
            TextButton b = new TextButton(bundle.get("Close"), this.skin);
            b.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // Goes through changeScreenToCharacter so screenClosed is set and a later load
                    // callback will not start an ad.
                    changeScreenToCharacter();
                }
            });
            loadingAdDialog.button(b);
        }

        loadingAdDialog.show(this.rootStage);
        // render keeps the dialog open only while this flag is true.
        this.loadingAdMessageShowed.set(true);
    }

    @Override
    public boolean isUserWaitingForAdv() {
        return loadingAdMessageShowed.get();
    }

    public synchronized void closeLoadingDialog() {
        // Clears the flag only; render hides the dialog itself on the next frame.
        this.loadingAdMessageShowed.set(false);
        setButtonsDisabled(false);
    }

    @Override
    public void androidOnRewardedVideoAdLoaded(boolean showAdv) {
        // Loading has finished, so the dialog closes and the buttons come back; the ad is shown
        // only when the flag asks for it.
        closeLoadingDialog();
        if (showAdv) {
            showAd();
        }
    }

    @Override
    public void onRewarded() {
        // A completed video pays for one spin.
        this.run();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad() {
        closeLoadingDialog();
        // Shows a dialog whose Close button leaves for the character screen.
        showErrorAdLoad();
    }

    @Override
    public void androidOnRewardedVideoAdClosed() {
        setButtonsDisabled(false);
        closeLoadingDialog();
    }

    public synchronized void changeScreenToCharacter() {
        // Set before switching so a pending showAd sees the screen as closed.
        this.screenClosed.set(true);
        this.game.setScreen(this.game.screenTransition.CHARACTER_SCREEN);
    }

    @Override
    public void iosRewardBasedVideoAdDidOpen() {
        // Menu music stops while the video plays and restarts in the close callback.
        stopMusic();
    }

    @Override
    public void iosRewardBasedVideoAdDidClose(boolean complete) {
        this.setButtonsDisabled(false);
        this.playMusic();

        // An incomplete video only resumes the screen; no spin is started here.
        if (!complete) {
            this.resume();
        }
    }

    public void run() {
        // Starts false. Each reel must be stopped or not yet launched, and the loop breaks at the
        // first reel still spinning, leaving the value false.
        boolean allStopped = false;
        for (ReelComponent reel : reels) {
            allStopped = reel.state == ReelState.STOP || reel.state == ReelState.FIRST_LAUNCH;
            if (!allStopped) {
                break;
            }
        }

        // A reward that arrives while any reel still spins starts nothing.
        if (allStopped) {
            try {
                setButtonsDisabled(true);
                // Passes null to the reward panel before the new spin; checkReward returns early
                // whenever rewardComponent.reward is non-null.
                rewardComponent.update(null);
                Array<String> result = slotMachineService.calcResult();

                float delay = 0f;
                // Reels start 0.25 s apart: with three results, at 0, 0.25 and 0.5 s.
                for (int i = 0; i < result.size; i++) {
                    reels.get(i).start(delay, result.get(i));
                    delay += .25f;
                }
                // The left arrow swings at once and the right one half a second later, in opposite
                // directions.
                arrows.get(0).addAction(createPullAction(-1, 0));
                arrows.get(1).addAction(createPullAction(1, .5f));


            } catch (Throwable e) {
                // The buttons are re-enabled before the error propagates, so a failed spin does
                // not leave them disabled.
                setButtonsDisabled(false);
                throw e;
            }

        }
    }

    private void checkReward() {
        // Nothing is checked while the reward panel holds a reward.
        if (rewardComponent.reward != null) {
            return;
        }

        // Only STOP counts here, unlike in run, so reels still in FIRST_LAUNCH before the first
        // spin produce no reward.
        boolean allStopped = true;
        for (ReelComponent reel : reels) {
            allStopped = reel.state == ReelState.STOP;
            if (!allStopped) {
                break;
            }
        }
        if (!allStopped) {
            return;
        }

        // The three results, in reel order, are the input to the service.
        Array<String> selected = Array.with(reels.get(0).result, reels.get(1).result, reels.get(2).result);
        Map<String, Integer> reward = slotMachineService.processReward(selected);
        // run keeps the buttons disabled while the reels spin; they come back once the stop is paid.
        setButtonsDisabled(false);
        // The win test uses the entry for the first reel's symbol; the panels, sounds and blinking
        // follow only when that entry is positive.
        if (reward.get(selected.first()) > 0) {
            rewardHistoryComponent.update(slotMachineService.history);
            rewardComponent.update(reward);
            // Fewer entries in the reward map mean more chimes: one entry plays three, two entries
            // play two, and more play one.
            if (reward.size() == 1) {
                playJackpotSound(3);
            } else if (reward.size() == 2) {
                playJackpotSound(2);
            } else {
                playJackpotSound(1);
            }

            reels.get(0).resultImg.addAction(createBlinkAction());
            reels.get(1).resultImg.addAction(createBlinkAction());
            reels.get(2).resultImg.addAction(createBlinkAction());
        }
    }

    /**
     * Flashes gold over 0.3 s, then fades back to white over 1 s.
     */
    private Action createBlinkAction() {
        return Actions.sequence(
                Actions.color(Color.GOLD, .3f),
                Actions.color(Color.WHITE, 1f)
        );
    }

    private Action createPullAction(int direction, float delay) {
        // For direction = -1: ang1 = -50 and ang2 = 50. The arrow snaps +25, swings seven times by
        // -50/+50 over 0.1 s each (1.4 s), then snaps -25, ending at its start angle.
        int ang1 = direction * 50;
        int ang2 = -ang1;
        return Actions.delay(delay, Actions.sequence(
                Actions.rotateBy(ang2 / 2),
                Actions.repeat(7,
                        Actions.sequence(
                                Actions.rotateBy(ang1, .1f),
                                Actions.rotateBy(ang2, .1f))
                ),
                Actions.rotateBy(ang1 / 2)
        ));
    }

    private void playJackpotSound(int times) {
        for (int i = 0; i < times; i++) {
            // Chimes are spaced 0.3 s apart; with times 3 they play at 0, 0.3 and 0.6 s.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    soundManager.playJackpotSound();
                }
            }, i * .3f);
        }
    }

    public synchronized void showAd() {
        // Once the screen has been left through changeScreenToCharacter, a late load callback
        // shows no ad.
        if (!screenClosed.get()) {
            AdsShower adsShower = game.adsShower;
            if (adsShower != null) {
                LoggerExt.getLogger().warn("adsShower != null");
                adsShower.showVideoReward(slotMachineScreen);
            }
        }
    }

}
