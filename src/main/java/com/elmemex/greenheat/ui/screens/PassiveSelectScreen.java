/*
 * Builds the passive-skill selection screen for the character held in CharHolder: a scrolling list
 * of passives on the right, an info panel with a learn button and a row of slots on the left, and
 * active/passive tabs floating above the info panel. Data comes from two select services loaded in
 * initHUD. The passive service drives the list, the info panel and purchases, while the active
 * service only supplies the slots shown. Clicking a list entry shows its info, and the learn
 * button buys the shown passive, updates the list and appends it to the passive slots. On hide the
 * money observer is removed and the passive selection is saved for the character.
 */
package com.elmemex.greenheat.ui.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.Saquan;
import com.elmemex.greenheat.character.CharHolder;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.i18n.I18NBundleHolder;
import com.elmemex.greenheat.screens.UIAbstractScreen;
import com.elmemex.greenheat.skills.SpellData;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.tutorial.Tutorial;
import com.elmemex.greenheat.ui.common.ActivePassiveTabs;
import com.elmemex.greenheat.ui.common.UIMoneyComponents;
import com.elmemex.greenheat.ui.common.spells.SpellInfoComponent;
import com.elmemex.greenheat.ui.common.spells.SpellSlotsComponent;
import com.elmemex.greenheat.ui.common.spells.SpellTableComponent;
import com.elmemex.greenheat.ui.common.statusbar.TopBarClickListeners;
import com.elmemex.greenheat.ui.common.statusbar.TopBarComponent;
import com.elmemex.greenheat.ui.model.spells.SpellStat;
import com.elmemex.greenheat.ui.services.items.PassiveSelectService;
import com.elmemex.greenheat.ui.services.items.SpellSelectService;
import com.elmemex.greenheat.ui.services.items.UiSelectService;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

public class PassiveSelectScreen extends UIAbstractScreen {

    /**
     * Source of the passive list, the info shown, purchases and the passive slot list saved on
     * hide.
     */
    private final UiSelectService<SpellData> passiveDataService;
    /**
     * Loaded only so the slot row can show its slots; nothing on this screen buys through it.
     */
    private final UiSelectService<SpellData> activeDataService;
    private final UIMoneyComponents uiMoneyComponents;
    /**
     * Set in initHUD from CharHolder and null before that, so the helpers below must only run once
     * initHUD has started.
     */
    private CharacterTemplate character;
    private SpellSlotsComponent spellSlotsComponent;
    private SpellInfoComponent spellInfoComponent;
    private SpellTableComponent spellTableComponent;
    private ActivePassiveTabs activePassiveTabs;
    /**
     * Created only when the game runs in tutorial mode; render checks it for null.
     */
    private Tutorial tutorial;

    public PassiveSelectScreen(Saquan game) {
        super(game, null);

        passiveDataService = new PassiveSelectService(game);
        activeDataService = new SpellSelectService(game);
        uiMoneyComponents = new UIMoneyComponents(skin, soundManager);
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        // Each key names a top-bar button, and its value is the listener the bar attaches to that
        // button.
        Map<String, ClickListener> listeners = new HashMap<>();

        // back button
        listeners.put("back",
                TopBarClickListeners.createBackListener(game, game.screenTransition.CHARACTER_SCREEN)
        );

        // money button
        listeners.put("money", TopBarClickListeners.createShopListener(rootStage, game, skin,
                I18NBundleHolder.getInstance().bundle));

        // mute button
        listeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));

        // setting button
        listeners.put("settings", TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));


        return new TopBarComponent(
                settingsWindow.prefs,
                uiMoneyComponents,
                listeners,
                game);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectItemsScreenBg();
    }

    @Override
    protected int getTopBarComponentColspan() {
        // Matches the two content columns added in initHUD: the skills panel and the passive list.
        return 2;
    }

    @Override
    protected void initHUD(Table table) {
        character = CharHolder.getInstance().getCharacterTemplate();
        // Registered here and removed in hide, so money updates reach the top bar only while this
        // screen is shown.
        UiObservable.getInstance().addObserver(uiMoneyComponents);

        // Both services and the money display must load before the components are built, because
        // the components read slots and data from them.
        passiveDataService.load(character);
        activeDataService.load(character);
        uiMoneyComponents.loadData(character);

        {
            // These are built before the layout because the list listener and learnSpell use the
            // fields.
            spellSlotsComponent = createSpellSlots();
            spellInfoComponent = createSpellInfo();

            // Empty expanding rows above and below keep the content vertically centered.
            table.add().expandY();
            table.row();

            Table skillsTable = new Table();
            skillsTable.add(spellInfoComponent).width(500).height(290).padBottom(10);
            skillsTable.row();
            skillsTable.add(spellSlotsComponent).width(500).height(100);

            table.add(skillsTable).right().padLeft(40).padRight(10);
            table.add(createSpellsTable()).left().width(230).height(400);
            table.row();
            table.add().expandY();
            table.row();
            // Packing and validating first gives the info panel its final position, which the tab
            // placement below reads.
            table.pack();
            table.validate();

            Vector2 position = spellInfoComponent.localToStageCoordinates(new Vector2(spellInfoComponent.getX(), spellInfoComponent.getY()));

            activePassiveTabs = new ActivePassiveTabs(game, I18NBundleHolder.getInstance().bundle, false);

            // The tabs sit 25 to the left of and 30 above the info panel's stage position. They
            // are added to the stage rather than the table so they can overlap the layout.
            activePassiveTabs.setPosition(position.x - 25, position.y + 30);
            rootStage.addActor(activePassiveTabs);

            // Shows the first passive on entry; libGDX Array.first throws IllegalStateException if
            // the passive list is empty.
            showInfo(passiveDataService.getData().first().name);
        }

        if (game.tutorial) {
            tutorial = new Tutorial(game, skin, false, "tutorial/passives_select_screen_tutorial.json", rootStage);
            tutorial.initialize();
        }
    }

    @Override
    public void hide() {
        UiObservable.getInstance().deleteObserver(uiMoneyComponents);
        // Writes the passive choices, including slots added by learnSpell, back to the character.
        passiveDataService.saveSelection(character);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (game.tutorial && tutorial != null) {
            tutorial.onRender();
        }
    }

    //@formatter:off
    private SpellSlotsComponent createSpellSlots() {
        // The true flag and the empty listener leave the slot row as a display of the active
        // service's slots.
        return new SpellSlotsComponent(
                activeDataService.getSlots(),
                skin,
                true,
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                    }
                },
                soundManager
        );
    }

    private SpellInfoComponent createSpellInfo() {
        return new SpellInfoComponent(game, rootStage, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Buys whichever spell the info panel is currently showing.
                learnSpell(spellInfoComponent.selectedSpell);
            }
        });
    }

    private Actor createSpellsTable() {
        spellTableComponent = new SpellTableComponent(game, character, passiveDataService, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String selectedName = spellTableComponent.getCheckedName();
                showInfo(selectedName);
            }
        });
        ScrollPane pane = new ScrollPane(spellTableComponent, skin);
        pane.setFlickScroll(true);
        // Horizontal scrolling is off and vertical scrolling is on, so the list only scrolls up
        // and down.
        pane.setScrollingDisabled(true, false);
        return pane;
    }
    //@formatter:on

    private void clickSlot() {
        // A value of -1 means no slot is selected, which clears the info panel.
        int selectedIndex = spellSlotsComponent.getSelectedIndex();
        if (selectedIndex == -1) {
            showInfo(null);
        } else {
            SpellData data = passiveDataService.getSlots().get(selectedIndex);
            // A slot can hold null, which is passed on as no selection.
            String selectedSpell = data == null ? null : data.name;

            spellTableComponent.toggleButton(selectedSpell);
            showInfo(selectedSpell);
        }
    }

    private void learnSpell(String name) {
        // Every UI update below runs only when buyItem returns true, so a failed purchase leaves
        // the screen unchanged.
        if (passiveDataService.buyItem(character, name)) {
            // Redisplays first so the panel reflects the purchase.
            showInfo(name);
            spellTableComponent.increaseItemCount(name);
            addSlot(name);
            spellTableComponent.refreshIcon(name);
        }
    }

    private void showInfo(String id) {
        if (id == null) {
            spellInfoComponent.clear();
        } else {
            GridItem gridItem = passiveDataService.getGridItem(id);
            SpellData spell = passiveDataService.get(id);
            // Gets stats for the current points, then with the flag set for one point more; with
            // curPoints 2, stats uses 2 and diff uses 3.
            Array<SpellStat> stats = passiveDataService.getSpellStats(id, gridItem.curPoints, false);
            Array<SpellStat> diff = passiveDataService.getSpellStats(id, gridItem.curPoints + 1, true);

            spellInfoComponent.showInfo(character, gridItem, spell, stats, diff);
        }
    }

    private void addSlot(String id) {
        if (id != null) {
            Array<SpellData> slots = passiveDataService.getSlots();
            SpellData spell = passiveDataService.get(id);
            // Uses an identity check, so buying the same passive again does not add it to the
            // slots twice.
            if (!slots.contains(spell, true)) {
                slots.add(spell);
            }
        }
    }

}
