/*
 * Reads item definitions from four internal JSON files into one list at construction and finds
 * items by name. load also attaches an icon from the UI items atlas, and getIcon returns only an
 * icon that load has already attached.
 */
package com.elmemex.greenheat.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.elmemex.greenheat.equip.ItemData;
import com.elmemex.greenheat.ui.assets.UiAssets;
import com.elmemex.greenheat.utils.LoggerExt;

import java.util.Arrays;
import java.util.List;

public class EquipAssetsService {
    private static final LoggerExt log = LoggerExt.getLogger();
    /**
     * Lookups return the first match, so a name found in more than one file resolves to the entry
     * from the earlier file here.
     */
    private Array<String> fileNames = new Array<String>() {{
        add("game_data/items/mystic.json");
        add("game_data/items/cyborg.json");
        add("game_data/items/mutant.json");
        add("game_data/items/consumables.json");
    }};

    private UiAssets uiAssets;
    private Array<ItemData> items = new Array<ItemData>();

    public EquipAssetsService(UiAssets uiAssets) {
        this.uiAssets = uiAssets;
        Json itemJson = new Json();
        for (String fileName : fileNames) {
            // Files are read at once in the constructor; a missing or malformed file makes
            // construction throw.
            Array<ItemData> dataItems = itemJson.fromJson(Array.class, ItemData.class, Gdx.files.internal(fileName));
            items.addAll(dataItems);
        }
    }

    /**
     * Gives null for a null id, the matching item with its icon looked up, or a fresh empty
     * ItemData when no name matches, so a non-null id never yields null.
     */
    public ItemData load(String id) {
        if (id == null) {
            return null;
        }
        for (ItemData data : items) {
            if (id.equals(data.name)) {
                loadIcon(data);
                return data;
            }
        }
        // some items may not be in the file
        return new ItemData();
    }

    /**
     * Until load has run for this name, the item's icon field is whatever the JSON gave it.
     */
    public Drawable getIcon(String id) {
        if (id == null) {
            return null;
        }
        for (ItemData data : items) {
            if (id.equals(data.name)) {
                return data.icon;
            }
        }
        return null;
    }

    private void loadIcon(ItemData itemData) {
        // Folders are tried in this order: for an item named "x", "base/mystic/x" is tried first,
        // then mutant, cyborg and consumables, and the first region found wins. If none match, the
        // icon is left as it was.
        List<String> regionNames = Arrays.asList("mystic/", "mutant/", "cyborg/", "consumables/");
        log.debug("[Assets] loading item drawable, name: {}", itemData.name);
        for (String regionName: regionNames) {
            TextureAtlas.AtlasRegion region = this.uiAssets.getItemsAtlas().findRegion("base/" + regionName + itemData.name);
            if (region != null) {
                itemData.icon = new TextureRegionDrawable(region);
                break;
            }
        }
    }
}
