package com.elmemex.greenheat.ui.services.items;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.elmemex.greenheat.character.templates.CharacterTemplate;
import com.elmemex.greenheat.skills.grid.GridItem;
import com.elmemex.greenheat.ui.model.spells.SpellStat;

/**
 * Manages all selection UI context during the selection UI lifetime.
 */
public interface UiSelectService<T> {
    /**
     * Load selection options and equipped data.
     */
    void load(CharacterTemplate characterTemplate);

    /**
     * Save equipped data.
     */
    void saveSelection(CharacterTemplate characterTemplate);

    /**
     * Buy requested item, manage any point spending and grid accessibility checks.
     *
     * @return {@code true} if item was purchased successfully, otherwise - {@code false}.
     */
    boolean buyItem(CharacterTemplate characterTemplate, String itemName);

    /**
     * Object data storage.
     */
    Array<T> getData();

    /**
     * Return requested data object.
     */
    T get(String name);

    /**
     * Return grid item representation of requested data object.
     */
    GridItem getGridItem(String name);

    /**
     * Return array with slots to choose from.
     */
    Array<T> getSlots();

    /**
     * Check if data object is in the slot.
     *
     * @param name {@code DataObject} name to check.
     */
    boolean isEquipped(String name);

    /**
     * Return image that depicts coin that is used to spend allotted points.
     */
    Image getCoinIcon();

    /**
     * Gather all stats for requested data object.
     */
    Array<SpellStat> getSpellStats(String name, int curPoints, boolean showAll);
}
