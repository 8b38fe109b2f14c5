/*
 * Thin readers over ClientData: each toggle is a module state defaulting to off, and the two
 * distances are numeric settings with defaults.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Performance and clutter toggles read by the render mixins: hide armour, armour stands, name
 * tags, shadows and glint, and cull dropped items and entities beyond a distance (in blocks).
 */
@Environment(EnvType.CLIENT)
public final class Optimization {
    private Optimization() {}

    private static boolean on(String name) {
        // Missing names count as off.
        return ClientData.moduleStates.getOrDefault(name, false);
    }

    public static boolean isNoArmor() {
        return on("No Armor");
    }

    public static boolean isNoArmorStands() {
        return on("No Armor Stands");
    }

    public static boolean isFastItems() {
        return on("Fast Items");
    }

    public static float getItemsCullDistance() {
        // 32 blocks unless set.
        return ClientData.numSettings.getOrDefault("Items Cull Distance", 32.0F);
    }

    public static boolean isEntityCullingEnabled() {
        return on("Entity Culling");
    }

    public static double getEntityCullDistanceSq() {
        double d = ClientData.numSettings.getOrDefault("Entity Cull Distance", 64.0F);
        // Squared so callers can compare with squared distances and skip a root, e.g. the default
        // 64 gives 4096.
        return d * d;
    }

    public static boolean isNoNametags() {
        return on("No Nametags");
    }

    public static boolean isNoShadows() {
        return on("No Shadows");
    }

    public static boolean isNoGlint() {
        return on("No Glint");
    }
}
