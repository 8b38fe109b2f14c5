package com.ralbenia.client.inventorymanager;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * How a loadout knows an item: by its id and custom name.
 */
@Environment(EnvType.CLIENT)
public final class ItemIdentity {
    private ItemIdentity() {}

    /**
     * The custom name without formatting codes, else the id's name in words, so
     * "minecraft:ender_pearl" gives "ender pearl".
     */
    public static String displayName(String itemId, String customName) {
        if (customName != null && !customName.isBlank()) return customName.replaceAll("§.", "").trim();
        return itemId.substring(itemId.indexOf(':') + 1).replace('_', ' ').toLowerCase(Locale.ROOT);
    }

    /** The stack holds this item, with this custom name when one is given. */
    public static boolean matches(class_1799 stack, LoadoutSlotData data) {
        if (stack.method_7960() || !class_7923.field_41178.method_10221(stack.method_7909()).toString().equals(data.itemId)) return false;
        class_2561 name = stack.method_58694(class_9334.field_49631);
        return data.customName == null || name != null && name.getString().equals(data.customName);
    }
}
