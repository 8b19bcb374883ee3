/*
 * Lets the player view, buy and equip items for one character slot, chosen by slotIndex. initHUD
 * loads the character into EquipSelectService, builds the item table and info panel, and selects
 * the item already in the slot. Clicks then go to showInfo, buyItem and setSlot, which edit the
 * service's slot array. hide saves the selection, and a successful equip returns to the character
 * screen.
 */
package com.elmemex.greenheat.ui.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.tutorial.Tutorial;
import com.elmemex.greenheat.ui.common.UIMoneyComponents;
import com.elmemex.greenheat.ui.common.equip.EquipInfoComponent;
import com.elmemex.greenheat.ui.common.equip.EquipTableComponent;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.services.items.EquipSelectService;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

public class EquipSelectScreen extends UIAbstractScreen {
    private final EquipSelectService dataService;

    /**
     * Must be set before the screen is shown, because initHUD reads it to pick the item list and
     * the initial selection: 0 is weapons, 1 is armors, and 2 and 3 are consumables.
     */
    public int slotIndex = 0;

    private CharacterTemplate character;
    private EquipTableComponent equipTableComponent;
    private EquipInfoComponent equipInfoComponent;
    private Tutorial tutorial;
    private final UIMoneyComponents uiMoneyComponents;

    public EquipSelectScreen(final Saquan game, EquipSelectService dataService) {
        super(game, null);
        this.dataService = dataService;
        uiMoneyComponents = new UIMoneyComponents(skin, soundManager);
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        Map<String, ClickListener> listeners = new HashMap<>();
        listeners.put("back",
                TopBarClickListeners.createBackListener(game, game.screenTransition.CHARACTER_SCREEN));
        listeners.put("money", TopBarClickListeners.createShopListener(rootStage, game, skin, I18NBundleHolder.getInstance().bundle));
        listeners.put("mute",
                TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        listeners.put("settings",
                TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));
        return new TopBarComponent(settingsWindow.prefs, uiMoneyComponents, listeners, game);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectItemsScreenBg();
    }

    @Override
    protected void initHUD(Table wrapper) {
        // The money display observes UiObservable only while this screen is shown; hide
        // unregisters it.
        UiObservable.getInstance().addObserver(uiMoneyComponents);
        character = CharHolder.getInstance().getCharacterTemplate();

        // The service must be loaded before getItems and getSlots below read from it.
        dataService.load(character);
        uiMoneyComponents.loadData(character);

        Array<ItemData> items = getItems();
        equipTableComponent = new EquipTableComponent(game, character, dataService, items, createItemsClickListener());
        equipInfoComponent = new EquipInfoComponent(
                createBuyListener(),
                createEquipListener(),
                I18NBundleHolder.getInstance().bundle,
                game);


        // The screen opens with the slot's current item selected, or with nothing selected and the
        // info panel hidden when the slot is empty; both components must exist before this call.
        ItemData it = dataService.getSlots().get(slotIndex);
        showInfo(it != null ? it.name : null);



        wrapper.padBottom(70).add().expandY();
        wrapper.row();
        wrapper.add(equipInfoComponent).width(530).height(160).padBottom(10);
        wrapper.row();
        wrapper.add(equipTableComponent).width(530).padBottom(10);
        wrapper.row();
        wrapper.add().expandY();
        wrapper.row();

        if (game.tutorial) {
            tutorial = new Tutorial(game, skin, false,
                    "tutorial/equip_select_screen_tutorial.json", rootStage);
            tutorial.initialize();
        }
    }

    @Override
    public void hide() {
        // Saving on hide keeps the slot changes made here, including when the player leaves
        // through the back button.
        UiObservable.getInstance().deleteObserver(uiMoneyComponents);
        dataService.saveSelection(character);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (game.tutorial && tutorial != null) {
            tutorial.onRender();
        }
    }

    /**
     * Buy and equip both act on whatever item the info panel is currently showing.
     */
    private ClickListener createBuyListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyItem(equipInfoComponent.getSelectedItem());
            }
        };
    }

    private ClickListener createEquipListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setSlot(equipInfoComponent.getSelectedItem());
            }
        };
    }

    private ClickListener createItemsClickListener() {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showInfo(equipTableComponent.getCheckedName());
            }
        };
    }

    /**
     * Maps slotIndex to an item list; any value other than 0 or 1 falls back to consumables.
     */
    private Array<ItemData> getItems() {
        Array<ItemData> items;
        switch (slotIndex) {
            case 0: items = dataService.getWeapons(); break;
            case 1: items = dataService.getArmors(); break;
            case 2:
            case 3: items = dataService.getConsumables(); break;
            default: items = dataService.getConsumables(); break;
        }
        return items;
    }

    private void buyItem(String name) {
        // After a successful purchase, the info panel, the item count and the icon are refreshed
        // for the bought item.
        if (dataService.buyItem(character, name)) {
            showInfo(name);
            equipTableComponent.increaseItemCount(name, dataService);
            equipTableComponent.refreshIcon(name);

            Array<ItemData> consumables = dataService.getConsumables();
            // contains with true compares by identity, so this relies on get returning the same
            // instance the consumables list holds; a bought item that is not a consumable is also
            // passed to setSlot for the current slot.
            if (!consumables.contains(dataService.get(name), true)) {
                setSlot(equipInfoComponent.getSelectedItem());
            }
        }
    }

    /**
     * A minimum of zero lets the table stay with no item checked while the slot is empty; a
     * minimum of one keeps one item checked once a name is shown.
     */
    private void showInfo(String name) {
        if (name == null) {
            equipTableComponent.buttonGroup.setMinCheckCount(0);
            equipTableComponent.buttonGroup.uncheckAll();
            equipInfoComponent.hide();
        } else {
            equipTableComponent.buttonGroup.setMinCheckCount(1);
            equipTableComponent.checkItem(name);

            GridItem gridItem = dataService.getGridItem(name);
            ItemData item = dataService.get(name);

            Array<SpellStat> statsView = null;

            // Stats are built only for items with passives, using the rank of the first passive;
            // otherwise the panel gets null stats.
            if (item.passives.size > 0) {
                int rank = item.passivesRanks.get(0);
                statsView = dataService.getSpellStats(name, rank, false);
            }

            equipInfoComponent.showInfo(character, item, gridItem, statsView);
        }
    }

    private void setSlot(String name) {
        if (slotIndex == -1) {
            return;
        }

        // A null selection empties the current slot.
        if (name == null) {
            clearSlot(slotIndex);
        } else {
            Array<ItemData> slots = dataService.getSlots();

            ItemData item = dataService.get(name);
            GridItem gridItem = dataService.getGridItem(item.name);

            // Equipping needs the character's level to reach the item's required level and a
            // nonzero curPoints on its grid item; otherwise nothing changes and the screen stays
            // open.
            if (character.lvl >= gridItem.getRequiredLevel() && gridItem.curPoints != 0) {
                // An item already held in another slot is removed there first, so the same item is
                // not left in two slots; equipping the item from slot 2 into slot 3 leaves slot 2
                // empty.
                if (slots.contains(item, true)) {
                    clearSlot(slots.indexOf(item, true));
                }

                slots.set(slotIndex, item);
                game.screenTransition.toCharacterScreen(character);
            }
        }
    }

    /**
     * The parameter shadows the field, so this clears the given index, which need not be the
     * current slot.
     */
    private void clearSlot(int slotIndex) {
        dataService.getSlots().set(slotIndex, null);
    }
}
