/*
 * Shows the details of one selected spell: a localized name with its current points, a
 * description, current and next-level stats, a preview icon, a help button that opens a stat
 * legend, and a buy button with its cost. The constructor builds the actors once and fixes the
 * layout. showInfo then fills them from a GridItem, its SpellData and two stat lists. The
 * overridden clear resets the contents without removing cells, so the layout survives every
 * refresh. One row's cell is swapped between an error label and the next-level stats, depending on
 * the item's purchase state and the character's gold.
 */
package com.elmemex.greenheat.ui.common.spells;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.skills.grid.GridItemState;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.common.ActionsUtils;
import com.elmemex.greenheat.ui.common.common.BuyButton;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.utils.LoggerExt;

public class SpellInfoComponent extends Table {
    /**
     * Selection state set by showInfo. Only selectedSpell is reset to null by clear.
     */
    public String selectedSpell;
    public Drawable selectedIcon;
    public GridItem selectedGridItem;
    private Label name;
    private Label description;
    private Label errorMessage;
    /**
     * Kept from createSpellInfo so showInfo can swap this row's actor between errorMessage and
     * spellNextLevelStats.
     */
    private Cell errorMessageCell;
    private ImageButton helpButton;
    private BuyButton buyButton;
    private Image preview;
    private Label nextRank;

    private SpellStatsList spellStatsTable;
    private SpellStatsList spellNextLevelStats;
    private StatsLegendWindowCreator statsLegendWindowCreator;

    private I18NBundle bundle;

    private Saquan game;
    private SoundManager soundManager;

    AnimatedImage animatedImage;
    SpriteBatch batch;

    public void renderScreen(){
    }

    /**
     * initializeActors must run before clear and before the cells are added, because both use the
     * actors it creates. getSkin also has to be set first, since initializeActors reads it.
     */
    public SpellInfoComponent(Saquan game,Stage stage, ClickListener buyButtonListener) {
        this.game = game;
        bundle = I18NBundleHolder.getInstance().bundle;
        soundManager = game.uiAssets.soundManager;
        setSkin(game.uiAssets.getSkin());
        setName("spellInfoComponent");
        setBackground("container-bg");
        setDebug(false);

        initializeActors(stage,getSkin(), buyButtonListener);

        // The overridden clear hides the table and blanks the labels, leaving it transparent until
        // showInfo fades it in.
        clear();
        add(name).colspan(2).padBottom(10);
        row();
        add(createSpellInfo()).width(240).padRight(10);
        add(preview).size(230);
    }

    public void showInfo(CharacterTemplate character, GridItem gridItem, SpellData spellData, Array<SpellStat> curStat,  Array<SpellStat> nextLevelStat){
        // Resets the contents and buy-button flags from any earlier call, such as the disabled
        // state set for an UNAVAILABLE item.
        clear();

        selectedSpell = gridItem.name;
        selectedIcon = spellData.icon;
        selectedGridItem = gridItem;

        this.addAction(ActionsUtils.fadeIn());

        spellStatsTable.update(curStat);
        spellNextLevelStats.update(nextLevelStat);


        String nameStr = bundle.get(selectedSpell+"_name");
        String descriptionStr = bundle.get(selectedSpell+"_description");


        // The count in brackets is the item's current points, for example "Name (2)".
        name.setText(nameStr + " ("+gridItem.curPoints+")");
        description.setText(descriptionStr);
        buyButton.setVisible(true);

        GridItemState gridItemState = GridItemState.defineState(character,gridItem);

        nextRank.setVisible(true);
        helpButton.setVisible(true);
        // The error label is the default for this row. PURCHASED and AVAILABLE put the next-level
        // stats there instead, unless gold is short.
        errorMessageCell.setActor(errorMessage);

        switch (gridItemState){
            case PURCHASED:
                preview.setDrawable(spellData.icon);
                errorMessageCell.setActor(spellNextLevelStats);
                break;
            case AVAILABLE:
                preview.setDrawable(spellData.iconNotLearned);
                errorMessageCell.setActor(spellNextLevelStats);
                break;
            case UNAVAILABLE:
                if (gridItem.curPoints > 0) {
                    preview.setDrawable(spellData.icon);
                }else{
                    preview.setDrawable(spellData.iconLocked);
                }
                // The localized pattern is filled with the required level via String.format. The
                // early return skips the gold check, so locked items never show the gold message.
                errorMessage.setText(String.format(bundle.get("X_level_is_required"), gridItem.getRequiredLevel()) );
                buyButton.setDisabled(true);
                // pointCost is indexed by current points, so the shown cost is that of the next
                // point. With curPoints 1 this is pointCost.get(1).
                buyButton.setCost(gridItem.pointCost.get(gridItem.curPoints));
                nextRank.setVisible(false);

                return;
            case MAXED:
                preview.setDrawable(spellData.icon);
                // A maxed item has nothing left to buy, so the button is hidden and no cost is
                // read.
                buyButton.setVisible(false);
                nextRank.setVisible(false);
                return;
        }

        boolean isEnoughGold = true;

        // Only PURCHASED and AVAILABLE reach this check. For example, with gold 50 and a cost of
        // 80, isEnoughGold becomes false.
        if (character.gold < gridItem.pointCost.get(gridItem.curPoints) ){
            isEnoughGold = false;
        }

        buyButton.setCost(gridItem.pointCost.get(gridItem.curPoints));
        buyButton.setEnoughGold(isEnoughGold);
        if (!isEnoughGold) {
            errorMessage.setText(bundle.get("Not_enough_money"));
            // The error replaces the next-level stats placed in this cell by the switch.
            errorMessageCell.setActor(errorMessage);
            nextRank.setVisible(false);
        }
    }

    private void showLegend(){
        // Each click builds a new window and adds it to this table's stage, so the component must
        // already be on a stage.
        Window statsLegendWindow = statsLegendWindowCreator.createWindow();
        getStage().addActor(statsLegendWindow);
    }

    public void hide(){
        // Calls ActionsUtils.finishFadeIn on this table, then queues Actions.alpha(0f). With no
        // duration, that action applies alpha 0 on the next act.
        ActionsUtils.finishFadeIn(this);
        this.addAction(Actions.alpha(0f));
    }

    @Override
    public void clear() {
        hide();
        selectedSpell = null;
        name.setText("");
        description.setText("");
        errorMessage.setText("");

        preview.setDrawable(null);

        buyButton.setVisible(false);
        buyButton.setDisabled(false);
        spellStatsTable.clear();
    }

    private void initializeActors(Stage stage, Skin skin, ClickListener buyButtonListener) {
        name = new Label("", skin, "title");
        name.setAlignment(Align.topLeft);
        description = new Label("", skin);
        description.setWrap(true);
        description.setAlignment(Align.topLeft);
        errorMessage = new Label("", skin,"small-red");
        nextRank = new Label(bundle.get("Next_rank"), getSkin(),"small-green");
        preview = new Image();

        statsLegendWindowCreator = new StatsLegendWindowCreator(game, stage);
        helpButton =new ImageButton(game.uiAssets.getIconButton("question"));
        // Sets the pressed image on the help button's style after the button is built from the
        // icon button drawable.
        helpButton.getStyle().imageDown = game.uiAssets.getIconButtonDown("question");
        helpButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event,  float x,  float y) {
                showLegend();
            }
        });
        helpButton.addListener(soundManager.playButtonSoundListener());

        buyButton = new BuyButton("", skin, soundManager);
        buyButton.addListener(buyButtonListener);
        buyButton.setName("buyButton");


        // Uses the shared batch from uiAssets for the AnimatedImage.
        batch = game.uiAssets.batch;
        animatedImage = new AnimatedImage(batch, game.uiAssets.getLoadingScreenBg());

        spellStatsTable = new SpellStatsList(bundle, skin);
        spellNextLevelStats = new SpellStatsList(bundle, skin);
    }

    /**
     * Builds a two-column table. The description, stats, next-rank row and error cell each span
     * both columns. In the last row, an empty expandX cell pushes the buy button to the right.
     */
    private Actor createSpellInfo() {
        Table spellInfoTable = new Table();
        spellInfoTable.setDebug(false);
        spellInfoTable.add(description).colspan(2).width(240).height(75).padBottom(5);
        spellInfoTable.row();
        spellInfoTable.add(spellStatsTable).colspan(2).width(240).height(20).padBottom(15);
        spellInfoTable.row();

        Table nextRankTable = new Table();
        // The label gets 215 of the 240 width, leaving room for the 35-pixel help button.
        nextRankTable.add(nextRank).width(215);
        nextRankTable.add(helpButton).size(35);


        spellInfoTable.add(nextRankTable).colspan(2).width(240).height(20).padBottom(5);
        spellInfoTable.row();
        errorMessageCell = spellInfoTable.add(errorMessage).align(Align.right).right().colspan(2).padBottom(15).width(240);
        spellInfoTable.row();

        spellInfoTable.add().expandX();
        spellInfoTable.add(buyButton).height(50).width(150);
        spellInfoTable.row();
        return spellInfoTable;
    }

    /**
     * Draws the background texture stretched to the actor's bounds. It keeps the batch's current
     * RGB but sets alpha to 0.95.
     */
    class AnimatedImage extends Actor{
        SpriteBatch animatedBatch;
        Texture background;
        public AnimatedImage(SpriteBatch batch, Texture background){
            this.animatedBatch = batch;
            this.background = background;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            validate();

            Color color = batch.getColor();
            float x = getX();
            float y = getY();
            float width = getWidth();
            float height = getHeight();
            batch.setColor(color.r, color.g, color.b, 0.95f);
            LoggerExt.getLogger().error("go try draw");
            batch.draw(background, x ,y, width, height );
            LoggerExt.getLogger().error("go try draw end");

            LoggerExt.getLogger().error("go try draw end222");
        }
    }
}
