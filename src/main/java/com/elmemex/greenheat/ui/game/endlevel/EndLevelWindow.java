/*
 * A modal scene2d window that reports the outcome of a level and offers the next step. The
 * constructor computes and saves the score for a completed level and then builds five stacked
 * rows: title, stars, animated counters, a hidden ad-reward line and buttons. Buttons clear the
 * engine world and switch screens. The watch-ad button starts a rewarded video. giveRewardsForAdv
 * then swaps that button for the reward line, grants potions and saves the character. The
 * adsRewardTable, buttonsTable and watchAdsBtn fields link the builders to the reward path.
 */
package com.elmemex.greenheat.ui.game.endlevel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.ads.AdsShower;
import com.elmemex.greenheat.ads.AdvCallerScreen;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.gamelevels.GameMode;
import com.elmemex.greenheat.gamelevels.statistics.Statistic;
import com.elmemex.greenheat.gamelevels.utils.EngineWorldWrapper;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.EndLevelType;
import com.elmemex.greenheat.screens.LoadingScreen;
import com.elmemex.greenheat.tutorial.Tutorial;
import com.elmemex.greenheat.ui.common.common.AdForPotsButton;
import com.elmemex.greenheat.utils.GridUtils;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.concurrent.atomic.AtomicInteger;

public class EndLevelWindow extends Window {

    private CharacterTemplate character;
    private Saquan game;
    private Statistic stats;
    private EndLevelType endLevelType;
    private int levelId;
    private GameMode gameMode;
    private Skin skin;

    /**
     * Localized strings for every label and button text built in this window, read once when the
     * window is created.
     */
    private I18NBundle bundle = I18NBundleHolder.getInstance().bundle;

    /**
     * Set only when the buttons row gets the watch-ad button, which happens only after a death
     * outside the tutorial. giveRewardsForAdv and showRewardLabel dereference it, so they may run
     * only in that case.
     */
    private AdForPotsButton watchAdsBtn;
    /**
     * Built hidden with zero row height. It becomes visible, and its row grows, once a reward is
     * shown.
     */
    private Table adsRewardTable;
    private Table buttonsTable;
    /**
     * Added to whatever stage holds the window, so stage clicks reach a listener that does
     * nothing.
     */
    private final ClickListener stageClickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // just to mock input
        }
    };

    public EndLevelWindow(CharacterTemplate character, Saquan game, Statistic stats, EndLevelType type, GameMode gameMode, int levelId, Skin skin) {
        super("", skin);

        this.character = character;
        this.game = game;
        this.stats = stats;
        this.endLevelType = type;
        this.gameMode = gameMode;
        this.levelId = levelId;
        this.skin = skin;

        // A death gets a taller window than the other outcomes.
        setWidth(500);
        if (EndLevelType.PLAYER_DIED == type) {
            setHeight(370);
        } else {
            setHeight(300);
        }
        setModal(true);
        setMovable(false);
        setDebug(false);

        // The window starts fully transparent and fades in over half a second.
        addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.5f)));

        EndLevelService endLevelService = new EndLevelService(character, stats, levelId);
        // The score must be written into stats before makeScore runs below, because the star row
        // reads stats.levelScore. Every outcome other than a completed level shows zero earned
        // stars.
        if (type == EndLevelType.LEVEL_COMPLETED) {
            // считаем счет только для завершившего игру. Если умер - всегда 0 (что в общем-то логично)
            stats.levelScore = endLevelService.calculateScore(stats);
            // сейвим его тут
            endLevelService.saveScore();
        } else {
            stats.levelScore = 0;
        }

        // Each row defaults to 450 by 40. The stats row takes spare height, and the reward row
        // starts at zero height so the hidden reward line takes no space.
        defaults().width(450).height(40);

        add(makeTitle(endLevelType, levelId));
        row();
        add(makeScore(stats));
        row();
        add(makeStats(stats)).expandY();
        row();
        add(makeRewardLabel()).expandX().height(0);
        row();
        add(makeButtons(endLevelType)).height(75);
    }

    /**
     * Добавляет на сцену пустой слушатель кликов
     */
    @Override
    protected void setStage(Stage stage) {
        // Any click on the stage is caught by an empty listener, which leaves the old stage with
        // the window.
        if (getStage() != null) getStage().removeListener(stageClickListener);
        // The old listener is taken off before the stage changes, so a window moved between stages
        // leaves no listener behind.
        super.setStage(stage);
        // Removing the window from its stage sets a null stage.
        if (stage == null) return;

        stage.addListener(stageClickListener);
    }


    /* Table builders */

    private Table makeTitle(EndLevelType type, int levelId) {
        // The title style starts green. A death switches it to red, leaving the level switches it
        // to white, and an unknown outcome switches it to "default" with empty text.
        Table titleTable = new Table();

        Label titleLabel = new Label("", skin);
        titleLabel.setAlignment(Align.center);

        Image icon = null;
        String style = "end-level-green";

        if (type == EndLevelType.PLAYER_DIED) {
            titleLabel.setText(bundle.get("You_have_died"));
            icon = new Image(skin.getDrawable("lose-icon"));
            style = "end-level-red";
        } else if (type == EndLevelType.LEVEL_COMPLETED) {
            // A non-negative level id is formatted into the completed-level message. Any negative
            // id gets the random-level message instead.
            if (levelId >= 0) {
                titleLabel.setText(String.format(bundle.get("Congratulations!_Level_has_been_completed!"), levelId));
            } else {
                titleLabel.setText(bundle.get("Congratulations!Random_Level_has_been_completed!"));
            }
            icon = new Image(skin.getDrawable("win-icon"));
        } else if (type == EndLevelType.PLAYER_LEFT) {
            titleLabel.setText(bundle.get("You_left_the_level"));
            style = "end-level-white";
        } else if (type == EndLevelType.TUTORIAL_COMPLETED) {
            titleLabel.setText(bundle.get("Tutorial_completed"));
            icon = new Image(skin.getDrawable("win-icon"));
        } else {
            style = "default";
        }

        titleLabel.setStyle(skin.get(style, Label.LabelStyle.class));

        // With an icon, the label is padded on the left and an empty expanding cell pushes the
        // 40-pixel icon to the right edge. Without an icon, the label sits alone.
        if (icon != null) {
            titleTable.add(titleLabel).padLeft(15);
            titleTable.add().expandX();
            titleTable.add(icon).size(40).padRight(15);
        } else {
            titleTable.add(titleLabel);
        }

        return titleTable;
    }

    private Table makeScore(Statistic stats) {
        Table scoreTable = new Table(skin);

        // Star i counts as earned when levelScore is at least i. A score of 2 earns stars 1 and 2
        // and leaves star 3 disabled.
        for (int i = 1; i <= 3; i++) {
            boolean isEarned = stats.levelScore >= i;
            Drawable starDrawable = skin.getDrawable(isEarned ? "star" : "star_disabled");
            Image star = new Image(starDrawable);
            if (isEarned) {
                Color old = new Color(star.getColor());
                // Earned stars start with a faint tint and fade back to their own color over one
                // second after a delay of i/2 + 0.5 seconds. That is 1.0, 1.5 and 2.0 seconds for
                // stars one to three, so they appear one after another. Disabled stars keep the
                // faint tint.
                star.setColor(10f, 10f, 10f, 0.1f);
                star.addAction(Actions.delay(i / 2f + 0.5f, Actions.color(old, 1f)));
            } else {
                star.setColor(10f, 10f, 10f, 0.1f);
            }

            scoreTable.add(star).size(30).padRight(i != 3 ? 5 : 0);
        }

        return scoreTable;
    }

    private Table makeStats(Statistic stats) {
        Table statsTable = new Table(skin);

        // The kill label counts up only the killed number. The spawned total is baked into the
        // format string, so it stays fixed.
        Label killedLabel = new Label("0/" + stats.spawnedMobs, skin);
        initLabelCounter(killedLabel, "%d/" + stats.spawnedMobs, stats.killedMobs);

        int minutesElapsed = stats.getMinutesElapsed();
        int secondsElapsed = stats.getSecondsElapsed();
        final Label timeElapsedLabel = new Label("00:00", skin);
        initTimeCounter(timeElapsedLabel, "%02d:%02d", minutesElapsed, secondsElapsed);

        Label goldGainLabel = new Label("+ 0", skin);
        // In the tutorial the gold counter always ends at zero, whatever stats.goldGained holds.
        if (game.tutorial) {
            initLabelCounter(goldGainLabel, "+ %d", 0);
        } else {
            initLabelCounter(goldGainLabel, "+ %d", stats.goldGained);
        }


        // Icons and labels alternate in one row. Each icon is 35 square, and the labels are
        // widened to 100.
        statsTable.defaults().size(35).padRight(5);

        statsTable.add(new Image(skin.getDrawable("skull"))).padLeft(50);
        statsTable.add(killedLabel).width(100);
        statsTable.add(new Image(skin.getDrawable("clock")));
        statsTable.add(timeElapsedLabel).width(100);
        statsTable.add(new Image(skin.getDrawable("coin")));
        statsTable.add(goldGainLabel).width(100);

        return statsTable;
    }

    private Actor makeRewardLabel() {
        adsRewardTable = new Table(skin);
        adsRewardTable.setVisible(false);
        adsRewardTable.align(Align.center);

        Label hpCountLabel = new Label("", skin);
        Label radCountLabel = new Label("", skin);
        Image hpIcon = new Image(game.assets.equipAssetsService.getIcon("healByPot"));
        Image radIcon = new Image(game.assets.equipAssetsService.getIcon("radByPot"));

        // The names let showRewardLabel find these labels later with findActor, since only the
        // table is kept in a field.
        hpCountLabel.setName("hpCountLabel");
        radCountLabel.setName("radCountLabel");

        // Plain strings added to a skinned table become labels in that skin's default style.
        adsRewardTable.add(bundle.get("youEarned") + " ");
        adsRewardTable.add(hpCountLabel);
        adsRewardTable.add(hpIcon).size(35);
        adsRewardTable.add(" " + bundle.get("and") + " ");
        adsRewardTable.add(radCountLabel);
        adsRewardTable.add(radIcon).size(35);

        return adsRewardTable;
    }

    private void showRewardLabel(int hpPotion, int radPotion) {
        // убираем кнопку "смотреть рекламу"
        Cell<?> watchAdsBtnCell = buttonsTable.getCell(watchAdsBtn);
        buttonsTable.getCells().removeValue(watchAdsBtnCell, true);
        buttonsTable.invalidate();
        watchAdsBtn.remove();

        // лейблу и картинки, к счастью, никуда не делись
        adsRewardTable.setVisible(true);
        Label hpCountLabel = adsRewardTable.findActor("hpCountLabel");
        Label radCountLabel = adsRewardTable.findActor("radCountLabel");
        hpCountLabel.setText(hpPotion + "x ");
        radCountLabel.setText(radPotion + "x ");

        // Raising the reward row from zero to 50 makes the now-visible line take space in the
        // window.
        Cell<?> cell = getCell(adsRewardTable);
        cell.height(50);
    }

    public void giveRewardsForAdv() {
        LoggerExt.getLogger().error("giveRewardsForAdv usedHp={}, radPot={}", character.usedHpPotionsCount, character.usedRadPotionsCount);

        // The watch-ad button is disabled first, before it is removed from the table below.
        watchAdsBtn.setDisabled(true);

        // Each reward is the potions used this level plus a share of the character level, with
        // floors of 2 and 1. Used 1 HP and 0 rad potions at level 9 gives 1 + 9/4 = 3 HP and 0 +
        // 9/5 = 1 rad. At level 3 with none used, both sums are 0 and the floors give 2 and 1.
        int hpPotionReward = character.usedHpPotionsCount + character.lvl / 4;
        int radPotionReward = character.usedRadPotionsCount + character.lvl / 5;

        if (hpPotionReward < 2) {
            hpPotionReward = 2;
        }
        if (radPotionReward < 1) {
            radPotionReward = 1;
        }

        showRewardLabel(hpPotionReward, radPotionReward);

        character.increaseHpPots(hpPotionReward);
        character.increaseRadPots(radPotionReward);

        // The item grid is synced and the character saved after the potion counts change. The
        // used-potion counters are reset only after they have been read for the reward.
        GridUtils.getInstance().syncItemGrid(character);
        CharHolder.getInstance().saveChar(character.dataFile);
        character.resetUsedPots();

    }

    public Actor makeWatchAdvForPotionsButton() {
        watchAdsBtn = new AdForPotsButton(skin, game.assets.equipAssetsService);
        watchAdsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without an ads shower the click does nothing. Otherwise the current screen is
                // cast to AdvCallerScreen, so this button must only appear while such a screen is
                // active.
                AdsShower adsShower = game.adsShower;
                if (adsShower != null) {
                    adsShower.showVideoReward((AdvCallerScreen) game.getScreen());
                }
            }
        });

        return watchAdsBtn;
    }

    public Actor makeButtons(EndLevelType type) {
        buttonsTable = new Table(skin);

        buttonsTable.defaults().size(145f, 70f);

        // Completing level 25 shows only Continue, which leads to the outro. A death outside the
        // tutorial adds Retry and the watch-ad button. Other completed levels add Retry and
        // Continue. Leaving, finishing the tutorial, or dying in the tutorial leave only the
        // main-menu button.
        if (levelId == 25 && type == EndLevelType.LEVEL_COMPLETED) {
            Button continueButton = makeContinueButton();
            buttonsTable.add(continueButton).expandX();
        } else {
            Button mainMenu = makeMenuButton();
            buttonsTable.add(mainMenu).expandX();

            if (type == EndLevelType.PLAYER_DIED && !game.tutorial) {
                Button retry = makeRetryButton();
                buttonsTable.add(retry).expandX();
                buttonsTable.add(makeWatchAdvForPotionsButton()).expandX();
            } else if (type == EndLevelType.LEVEL_COMPLETED) {
                Button retry = makeRetryButton();
                buttonsTable.add(retry).expandX();
                Button continueButton = makeContinueButton();
                buttonsTable.add(continueButton).expandX();
            }
        }

        return buttonsTable;
    }

    private Button makeMenuButton() {
        final Button menuBtn = new TextButton(bundle.get("Main_Menu"), skin);
        menuBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each button detaches its own listener on the first click, so repeated clicks
                // cannot clear resources or switch screens twice.
                menuBtn.removeListener(this);
                // When leaving the tutorial, the character backed up before it replaces the
                // tutorial character, so the character screen opens for the backed-up character.
                if (game.tutorial) {
                    Tutorial.endTutorial();
                    character = Tutorial.characterTemplateBackup;
                }

                game.uiAssets.soundManager.playClickSound();
                clearGameResources();
                game.screenTransition.toCharacterScreen(character);
            }
        });

        return menuBtn;
    }

    private Button makeRetryButton() {
        final Button retryMenuBtn = new TextButton(bundle.get("Retry"), skin);
        retryMenuBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                retryMenuBtn.removeListener(this);

                game.uiAssets.soundManager.playClickSound();

                clearGameResources();

                // Story mode reloads the same level id. Other modes reload without an id.
                if (gameMode == GameMode.STORY) {
                    game.setScreen(new LoadingScreen(game, gameMode, skin, levelId));
                } else {
                    game.setScreen(new LoadingScreen(game, gameMode, skin));
                }
            }
        });

        return retryMenuBtn;
    }

    private Button makeContinueButton() {
        // Computed once when the button is built, and read later by the click listener.
        boolean isOutro = levelId == 25;

        Button continueBtn = new TextButton(bundle.get("Continue"), skin, "btn-green");
        continueBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                continueBtn.removeListener(this);

                game.uiAssets.soundManager.playClickSound();

                clearGameResources();
                if (gameMode == GameMode.STORY) {
                    // In story mode, levels 1 to 24 load the next level, so level 7 loads level 8,
                    // and level 25 goes to the outro.
                    if (levelId >= 1 && levelId <= 24) {
                        game.setScreen(new LoadingScreen(game, gameMode, skin, levelId + 1));
                    } else  if (isOutro) {
                        game.screenTransition.toOutroScreen();
                    }
                } else {
                    game.setScreen(new LoadingScreen(game, gameMode, skin));
                }
            }
        });

        return continueBtn;
    }

    /* UTILS */

    private void initLabelCounter(final Label label, final String formatString, final int maxValue) {
        // The step is 5% of the target, but at least 1. A target of 200 steps by 10 and finishes
        // in 20 ticks. A target of 7 has a raw step of 0.35, so it steps by 1 in 7 ticks. A target
        // of 0 shows 0 on the first tick and stops.
        float rawStep = maxValue * 0.05f;

        final int step = rawStep < 1 ? 1 : (int)rawStep;

        // The counter lives in an AtomicInteger because the anonymous task can only capture final
        // locals but must change the value between runs.
        final AtomicInteger statValue = new AtomicInteger(0);
        // The first tick fires after half a second, then every 0.05 seconds, until the value
        // reaches the target and the task cancels itself.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                int newValue = statValue.addAndGet(step);
                if (newValue >= maxValue) {
                    newValue = maxValue;
                }
                label.setText(String.format(formatString, newValue));
                if (newValue == maxValue) {
                    cancel();
                }
            }
        }, 0.5f, 0.05f);
    }

    /**
     * Minutes and seconds each step by their own 5% (at least 1) on the same tick and are clamped
     * separately. For 2:40, seconds step by 2 and minutes by 1. Minutes reach 02 on the second
     * tick while seconds need 20 ticks, so the label passes through values like 02:04. The task
     * cancels only when both parts have reached their targets.
     */
    private void initTimeCounter(final Label label, final String formatString, final int maxMinutes, final int maxSeconds) {
        float rawStepSec = maxSeconds * 0.05f;
        final int stepSec = rawStepSec < 1 ? 1 : (int)rawStepSec;

        float rawStepMin = maxMinutes * 0.05f;
        final int stepMin = rawStepMin < 1 ? 1 : (int)rawStepMin;

        final AtomicInteger statValueSec = new AtomicInteger(0);
        final AtomicInteger statValueMin = new AtomicInteger(0);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                int newValueSec = statValueSec.addAndGet(stepSec);
                if (newValueSec >= maxSeconds) {
                    newValueSec = maxSeconds;
                }
                int newValueMin = statValueMin.addAndGet(stepMin);
                if (newValueMin >= maxMinutes) {
                    newValueMin = maxMinutes;
                }
                label.setText(String.format(formatString, newValueMin, newValueSec));
                if (newValueMin >= maxMinutes && newValueSec >= maxSeconds) {
                    cancel();
                }
            }
        }, 0.5f, 0.05f);
    }

    /**
     * Runs before every screen switch triggered by a button in this window.
     */
    private void clearGameResources() {
       EngineWorldWrapper.getInstance().clearMemory();
    }
}
