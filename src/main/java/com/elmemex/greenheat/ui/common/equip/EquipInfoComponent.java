/*
 * Item detail panel: localized name and description, icon, an optional stat list, and a bottom row
 * holding an equip control and a buy button. The constructor builds the layout once and blanks it
 * through clearInfo. showInfo clears again, fades the panel in and fills it from the character,
 * item data and grid item, and chooses which buttons show from level, gold and points. hide
 * finishes a running fade-in before setting alpha to zero, so the fade does not override that
 * zero.
 */
package com.elmemex.greenheat.ui.common.equip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.common.SoundManager;
import com.elmemex.greenheat.ui.common.common.ActionsUtils;
import com.elmemex.greenheat.ui.common.common.BuyButton;
import com.elmemex.greenheat.ui.common.spells.SpellStatsList;
import com.elmemex.greenheat.ui.model.spells.SpellStat;

public class EquipInfoComponent extends Table {

    /**
     * Name of the grid item last passed to showInfo; null until the first call.
     */
    private String selectedItem;

    private I18NBundle bundle;

    private SoundManager soundManager;

    private Label name;

    private SpellStatsList spellStatsTable;

    private Label description;

    private Label requiredLevel;
    private BuyButton buyButton;

    private Button equipButton;

    private Image logo;

    /**
     * Its first cell holds either equipButton or the requiredLevel label, swapped in showInfo.
     */
    private Table bottomTable;

    public EquipInfoComponent(ClickListener buyListener,
                              ClickListener equipListener,
                              I18NBundle bundle,
                              Saquan game
    )
    {
        this.bundle = bundle;
        this.soundManager = game.uiAssets.soundManager;
        setDebug(false);
        setName("equipInfoComponent");
        setSkin(game.uiAssets.getSkin());

        name = new Label("", getSkin(), "title");
        spellStatsTable = new SpellStatsList(bundle, getSkin());
        description = new Label("", getSkin());
        description.setWrap(true);
        description.setAlignment(Align.topLeft);
        requiredLevel = new Label("", getSkin(), "small-red");

        // The initial text "1" is replaced by setCost in showInfo.
        buyButton = new BuyButton("1", getSkin(), soundManager);
        buyButton.addListener(buyListener);
        equipButton = new TextButton(bundle.get("Equip"), getSkin());
        equipButton.addListener(equipListener);
        equipButton.addListener(soundManager.playButtonSoundListener());
        logo = new Image();

        bottomTable = new Table();
        bottomTable.setDebug(false);

        bottomTable.add(equipButton).width(140f).height(45f).padRight(5f);
        // An empty expanding cell pushes the buy button to the right edge.
        bottomTable.add().expandX();


        bottomTable.add(buyButton).width(140f).height(45f).padRight(5f);

        Table infoTable = new Table();
        infoTable.setDebug(false);
        infoTable.add(name).left().padBottom(5f).expandX();
        infoTable.row();
        infoTable.add(description).width(350f).height(40f).left().expandY();
        infoTable.row();
        infoTable.add(spellStatsTable).height(30f).padBottom(5f).left();
        infoTable.row();
        infoTable.add(bottomTable).width(365f);

        add(infoTable).size(360f, 150f).pad(5f).padRight(0f);
        add(logo).size(140f, 140f).pad(5f);

        // Starts blank with both buttons hidden until showInfo is called.
        clearInfo();
    }

    public void hide()
    {
        ActionsUtils.finishFadeIn(this);
        addAction(Actions.alpha(0f));
    }

    public void showInfo(CharacterTemplate character,
                         ItemData data,
                         GridItem gridItem,
                         Array<SpellStat> stats)
    {
        clearInfo();
        // The string form looks the drawable up in the skin set in the constructor.
        setBackground("container-bg");
        addAction(ActionsUtils.fadeIn());
        this.selectedItem = gridItem.name;
        // Bundle keys are built from the grid item name, as "item_name_" followed by that name.
        String bundleName = bundle.get("item_name_"+selectedItem);
        String bundleDesc = bundle.get("item_description_"+selectedItem);

        name.setText(bundleName);
        description.setText(bundleDesc);
        logo.setDrawable(data.icon);
        // clearInfo has emptied the stats table, so items without passives or ranks show none.
        if (stats != null && data.passives.size > 0 && data.passivesRanks.size > 0)
        {
            spellStatsTable.update(stats);
        }

        // Example: lvl 3 against a required level of 5 puts the required-level text in place of
        // equip and disables buy, but the price stays visible.
        boolean isRequiredLevelOk = character.lvl >= gridItem.getRequiredLevel();
        boolean isMaxed = gridItem.curPoints == gridItem.maxPoints;
        boolean isEnoughGold = character.gold >= gridItem.itemCost;
        // true for stackable items (maxPoints above 1); for these, equip shows once at least one
        // is owned.
        boolean isSingleButton = gridItem.maxPoints > 1;

        // считаем, что покупка есть всегда
        buyButton.setCost(gridItem.itemCost);
        buyButton.setEnoughGold(isEnoughGold);
        buyButton.setVisible(true);

        // Puts equipButton back in the first cell, undoing a swap made by an earlier call.
        bottomTable.getCells().first().setActor(equipButton);
        if (!isRequiredLevelOk)
        {
            String formattedText = String.format(bundle.get("X_level_is_required"), gridItem.getRequiredLevel());
            requiredLevel.setText(formattedText);
            bottomTable.getCells().first().setActor(requiredLevel);
            // This runs after setEnoughGold, so it overrides the enabled state that call set.
            buyButton.setDisabled(true);
        } else {

            // A maxed item, such as curPoints 1 of maxPoints 1, shows only equip.
            if (isMaxed) {
                equipButton.setVisible(true);
                buyButton.setVisible(false);
                return;
            }

            // A stackable item with maxPoints 5 shows only buy at curPoints 0, and both buttons at
            // curPoints 2; a single item that is not maxed shows only buy.
            if (isSingleButton && gridItem.curPoints > 0)
            {
                equipButton.setVisible(true);
            }
        }
    }

    public String getSelectedItem()
    {
        return this.selectedItem;
    }

    private void clearInfo()
    {
        requiredLevel.setText("");
        name.setText("");
        description.setText("");
        requiredLevel.setText("");
        logo.setDrawable(null);
        spellStatsTable.clear();
        // Both buttons start hidden; showInfo decides which to show again.
        buyButton.setVisible(false);
        equipButton.setVisible(false);
    }
}
