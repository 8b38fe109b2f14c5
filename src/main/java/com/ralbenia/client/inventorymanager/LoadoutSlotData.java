/*
 * Holds one saved slot's item id and optional custom name; Gson fills it from the loadout JSON,
 * and ItemIdentity compares it against inventory stacks.
 */
package com.ralbenia.client.inventorymanager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One slot of a saved loadout: the item's id and its custom name (null for none).
 */
@Environment(EnvType.CLIENT)
public class LoadoutSlotData {
    public final String itemId;
    public final String customName;

    public LoadoutSlotData(String itemId, String customName) {
        this.itemId = itemId;
        this.customName = customName;
    }
}
