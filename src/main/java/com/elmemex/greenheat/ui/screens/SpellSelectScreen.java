/*
 * Screen where the player puts learned spells into slots and buys spell points. initHUD loads the
 * current character into the select service, builds the info panel, the slot bar and a scrollable
 * spell list, lays them out, then wires drag and drop between them. Clicks and drags all end in
 * showInfo, which syncs the list selection and the info panel, or in setSlot/clearSlot, which edit
 * the service's slot array in place and mirror it into the slot bar and list icons. hide removes
 * the money observer and saves the slot array back to the character.
 */
package com.elmemex.greenheat.ui.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Payload;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Source;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Target;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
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
import com.elmemex.greenheat.ui.services.items.UiSelectService;
import com.elmemex.greenheat.utils.Pair;
import com.elmemex.greenheat.utils.UiObservable;

import java.util.HashMap;
import java.util.Map;

public class SpellSelectScreen extends UIAbstractScreen {

    /**
     * Index of the slot whose spell is shown when the HUD is built; read only in initHUD and
     * defaults to the first slot.
     */
    public int slotIndex = 0;

    private final UiSelectService<SpellData> dataService;
    private final UIMoneyComponents uiMoneyComponents;

    private SpellInfoComponent spellInfoComponent;
    private SpellSlotsComponent spellSlotsComponent;
    private SpellTableComponent spellTableComponent;

    private ActivePassiveTabs activePassiveTabs;
    private Tutorial tutorial;
    private CharacterTemplate character;

    public SpellSelectScreen(Saquan parent, UiSelectService<SpellData> dataService) {
        super(parent, null);
        this.dataService = dataService;
        // Built in the constructor so the same instance serves the top bar and the money observer
        // registered in initHUD.
        uiMoneyComponents = new UIMoneyComponents(skin, soundManager);
    }

    @Override
    protected Texture getBackground() {
        return game.uiAssets.getSelectItemsScreenBg();
    }

    @Override
    protected void initHUD(Table mainTable) {

        // Refetched on every initHUD; hide saves the selection back to this same character.
        character = CharHolder.getInstance().getCharacterTemplate();

        // Added here and removed in hide, so each initHUD/hide pair leaves the observer list
        // balanced.
        UiObservable.getInstance().addObserver(uiMoneyComponents);
        // Must run before the components are created, since they read slots, grid items and data
        // from the service.
        dataService.load(character);
        uiMoneyComponents.loadData(character);

        spellSlotsComponent = createSpellSlots();
        spellInfoComponent = createSpellInfo();

        Actor spellsTable = createSpellsTable();

        // A null slot entry means the slot is empty, so the info panel starts hidden.
        SpellData firstSlot = dataService.getSlots().get(slotIndex);
        if (firstSlot != null) {
            GridItem gridItem = dataService.getGridItem(firstSlot.name);
            showInfo(gridItem.name);
        } else {
            showInfo(null);
        }

        // Empty expanding rows above and below keep the content row vertically centred.
        mainTable.add().expandY();
        mainTable.row();

        Table skillsTable = new Table();
        skillsTable.add(spellInfoComponent).width(500).height(290).padBottom(10);
        skillsTable.row();
        skillsTable.add(spellSlotsComponent).width(500).height(100);
        mainTable.add(skillsTable).right().padLeft(40).padRight(10);
        mainTable.add(spellsTable).width(230).height(400).left();
        mainTable.row();

        mainTable.add().expandY();
        mainTable.row();

        // Layout must be final before reading the info panel's stage position below, or the tabs
        // would be placed at pre-layout coordinates.
        mainTable.pack();
        mainTable.validate();

        Vector2 bgPos = spellInfoComponent.localToStageCoordinates(new Vector2(spellInfoComponent.getX(), spellInfoComponent.getY()));

        activePassiveTabs = new ActivePassiveTabs(game, I18NBundleHolder.getInstance().bundle, true);
        // Tabs are offset 25 left and 30 up from the info panel's converted position.
        activePassiveTabs.setPosition(bgPos.x - 25, bgPos.y + 30);
        rootStage.addActor(activePassiveTabs);

        // Runs after the list and slot bar exist, because it iterates their button groups.
        createDragAndDrop();

        if (game.tutorial) {
            tutorial = new Tutorial(game, skin, false, "tutorial/spell_select_screen_tutorial.json", rootStage);
            tutorial.initialize();
        }
    }

    @Override
    protected TopBarComponent getTopBarComponent() {
        // Each listener is keyed by the top bar button it serves.
        Map<String, ClickListener> listeners = new HashMap<>();
        listeners.put("back", TopBarClickListeners.createBackListener(game, game.screenTransition.CHARACTER_SCREEN));
        listeners.put("money", TopBarClickListeners.createShopListener(rootStage, game, skin, I18NBundleHolder.getInstance().bundle));
        listeners.put("mute", TopBarClickListeners.createMuteListener(settingsWindow, soundManager, musicManager));
        listeners.put("settings", TopBarClickListeners.createSettingsListener(rootStage, settingsWindow));
        return new TopBarComponent(settingsWindow.prefs, uiMoneyComponents, listeners, game);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The null check covers initHUD having run while the tutorial flag was off.
        if (game.tutorial && tutorial != null) {
            tutorial.onRender();
        }
    }

    @Override
    public void hide() {
        UiObservable.getInstance().deleteObserver(uiMoneyComponents);
        // Persists the service's slot array, which setSlot and clearSlot edit in place.
        dataService.saveSelection(character);
    }

    private SpellSlotsComponent createSpellSlots() {
        // The component receives the service's own slot array; its click listener routes to
        // clickSlot.
        return new SpellSlotsComponent(dataService.getSlots(), skin, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickSlot();
            }
        }, soundManager);
    }

    private SpellInfoComponent createSpellInfo() {
        return new SpellInfoComponent(game, rootStage, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Buys a point in whatever spell the info panel currently shows.
                learnSpell(spellInfoComponent.selectedSpell);
            }
        });
    }

    private Actor createSpellsTable() {
        spellTableComponent = new SpellTableComponent(game, character, dataService, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the list entry checked by this click.
                String name = spellTableComponent.getCheckedName();
                showInfo(name);
            }
        });

        ScrollPane pane = new ScrollPane(spellTableComponent, skin, "default");
        pane.setFlickScroll(true);
        // Only vertical scrolling is allowed for the narrow spell column.
        pane.setScrollingDisabled(true, false);
        return pane;
    }

    private void createDragAndDrop() {
        DragAndDrop dragAndDrop = new DragAndDrop();
        // The drag icon floats 30 right and 30 below the pointer, and a press must last 100 ms
        // before a drag starts.
        dragAndDrop.setDragActorPosition(30F, -30F);
        dragAndDrop.setDragTime(100);

        // drag and drop for spell info component
        dragAndDrop.addSource(new Source(spellInfoComponent) {
            public Payload dragStart(InputEvent event, float x, float y, int pointer) {
                // Nothing selected, or a spell with no learned points, cannot be dragged; slot id
                // -1 marks a source that is not a slot.
                if (spellInfoComponent.selectedSpell == null || spellInfoComponent.selectedGridItem.curPoints <= 0) {
                    return null;
                }

                return createDragPayload(spellInfoComponent.selectedSpell, -1, spellInfoComponent.selectedIcon);
            }
        });

        // drag and drop for spell table
        for (ImageButton iconButton : spellTableComponent.buttonGroup.getButtons()) {
            // Each list button's name is its spell name, captured here for the drag closure.
            String spellName = iconButton.getName();

            dragAndDrop.addSource(new Source(iconButton) {
                public Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    GridItem item = dataService.getGridItem(spellName);
                    // Unlearned spells are refused, the same rule setSlot enforces on drop.
                    if (item.curPoints <= 0) {
                        return null;
                    }

                    showInfo(iconButton.getName());
                    return createDragPayload(iconButton.getName(), -1, iconButton.getStyle().up);
                }
            });
        }

        // drag and drop for spell slots
        for (int i = 0; i < spellSlotsComponent.buttonGroup.getButtons().size; i++) {
            ImageButton iconButton = spellSlotsComponent.buttonGroup.getButtons().get(i);
            final int finalIndex = i;

            dragAndDrop.addSource(new Source(iconButton) {
                @Override
                public Payload dragStart(InputEvent event, float x, float y, int pointer) {
                    // Unfilled slot buttons are named "empty" and cannot start a drag.
                    if ("empty".equals(iconButton.getName())) {
                        return null;
                    }

                    showInfo(iconButton.getName());
                    // The source slot index rides in the payload so a drop on another slot can
                    // swap instead of duplicate.
                    return createDragPayload(iconButton.getName(), finalIndex, iconButton.getStyle().up);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer, Payload payload, Target target) {
                    // if drop location is outside that of button, trigger clear slot
                    boolean left = 0 < x && x < iconButton.getWidth();
                    boolean top = 0 < y && y < iconButton.getHeight();
                    boolean slotInside = left && top;

                    // Drop runs before dragStop, so if the spell was dropped onto another slot
                    // this slot no longer holds it and nothing is cleared. Example: A dragged from
                    // slot 0 to slot 2 holding B leaves B in slot 0, B differs from A, so slot 0
                    // stays. Dropping outside every slot leaves A in place and clears it.
                    SpellData slotSpell = dataService.getSlots().get(finalIndex);
                    Pair<String, Integer> payloadObj = (Pair<String, Integer>) payload.getObject();
                    boolean itemPresent = slotSpell != null && slotSpell.name.equals(payloadObj.getFirst());

                    if (!slotInside && itemPresent) {
                        clearSlot(finalIndex);
                    }
                }
            });

            dragAndDrop.addTarget(new Target(iconButton) {

                public boolean drag(Source source, Payload payload, float x, float y, int pointer) {
                    // Hovered slots turn green and accept any payload; reset restores white when
                    // the pointer leaves or the drag ends.
                    getActor().setColor(Color.GREEN);
                    return true;
                }

                public void reset(Source source, Payload payload) {
                    getActor().setColor(Color.WHITE);
                }

                public void drop(Source source, Payload payload, float x, float y, int pointer) {
                    // A null slot entry means this target slot is empty.
                    SpellData slotSpell = dataService.getSlots().get(finalIndex);
                    Pair<String, Integer> payloadObj = (Pair<String, Integer>) payload.getObject();

                    String name = payloadObj.getFirst();
                    int oldSlot = payloadObj.getSecond();

                    // if this slot already has an item, and drag source is another slot
                    if (oldSlot >= 0 && slotSpell != null) {
                        // Example: A from slot 0 onto slot 2 holding B. setSlot(0, B) finds B at
                        // 2, clears it and puts B in 0; setSlot(2, A) then finds no A, since slot
                        // 0 was overwritten, and puts A in 2, a swap.
                        setSlot(oldSlot, slotSpell.name);
                    }

                    // set the new name
                    setSlot(finalIndex, name);
                }
            });
        }
    }

    private Payload createDragPayload(String payloadName, int slotId, Drawable drawable) {
        Payload payload = new Payload();
        // The payload carries the spell name and source slot, -1 for the list or info panel; drop
        // and dragStop read it back as this Pair.
        Pair<String, Integer> name = new Pair<>(payloadName, slotId);
        Image dragActor = new Image(drawable);
        // Fixed 60x60 drag icon regardless of the source button's size.
        dragActor.setSize(60, 60);

        payload.setObject(name);
        payload.setDragActor(dragActor);

        return payload;
    }

    private void clickSlot() {
        int selected = spellSlotsComponent.getSelectedIndex();

        // -1 means no slot is selected, which hides the info panel.
        if (selected == -1) {
            showInfo(null);
        } else {
            SpellData data = dataService.getSlots().get(selected);
            // An empty slot gives a null name, so the list is toggled with null and the info panel
            // hides.
            String name = data != null ? data.name : null;

            spellTableComponent.toggleButton(name);
            showInfo(name);
        }
    }

    private void learnSpell(String name) {
        // Only a successful purchase refreshes the panel with the new point count, the list count
        // and the icon; a failed one changes nothing.
        if (dataService.buyItem(character, name)) {
            showInfo(name);
            spellTableComponent.increaseItemCount(name);
            spellTableComponent.refreshIcon(name);
        }
    }

    private void showInfo(String spellName) {
        if (spellName == null) {
            // The minimum check count must drop to 0 for uncheckAll to leave nothing checked; it
            // is raised to 1 again whenever a spell is shown.
            spellTableComponent.buttonGroup.setMinCheckCount(0);
            spellTableComponent.buttonGroup.uncheckAll();
            spellInfoComponent.hide();
        } else {
            spellTableComponent.buttonGroup.setMinCheckCount(1);
            spellTableComponent.checkItem(spellName);

            GridItem gridItem = dataService.getGridItem(spellName);
            SpellData spell = dataService.get(spellName);

            // Stats at the current level and the next are fetched for comparison, e.g. 2 points
            // gives stats at 2 and at 3.
            Array<SpellStat> stats =
                dataService.getSpellStats(spellName, gridItem.curPoints, false);
            Array<SpellStat> nextStats =
                dataService.getSpellStats(spellName, gridItem.curPoints + 1, true);

            spellInfoComponent.showInfo(character, gridItem, spell, stats, nextStats);
        }
    }

    private void setSlot(int slotIndex, String spellName) {
        if (spellName == null) {
            clearSlot(slotIndex);

        } else {
            Array<SpellData> slots = dataService.getSlots();
            SpellData spell = dataService.get(spellName);
            GridItem gridItem = dataService.getGridItem(spell.name);
            // A spell with no learned points is never slotted, and the early return also skips the
            // icon refresh.
            if (gridItem.curPoints == 0) {
                return;
            }

            // Identity lookup: slots hold the service's current instance of each spell, also after
            // a purchase. A slotted spell moves here and its old slot is emptied, so a spell never
            // fills two slots.
            if (slots.contains(spell, true)) {
                int oldSlotIndex = slots.indexOf(spell, true);
                if (oldSlotIndex != slotIndex) {
                    clearSlot(oldSlotIndex);
                }
            }

            // Writing into the service's array keeps it in step with the slot bar, and hide saves
            // exactly this array.
            slots.set(slotIndex, spell);
            spellSlotsComponent.setSlot(slotIndex, spell);
        }

        spellTableComponent.refreshIcons();
    }

    private void clearSlot(int slotIndex) {
        // Null is the empty marker checked by the drop and dragStop handlers and by clickSlot.
        dataService.getSlots().set(slotIndex, null);
        spellSlotsComponent.clearSlot(slotIndex);
        spellTableComponent.refreshIcons();
    }

    @Override
    protected int getTopBarComponentColspan() {
        // Spans the two content columns: the info/slot column and the spell list.
        return 2;
    }
}
