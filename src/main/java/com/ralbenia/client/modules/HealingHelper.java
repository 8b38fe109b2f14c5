/*
 * Looks up a glow colour for the two recognised items and, when there is one, draws the shared
 * glow texture over the 16 by 16 slot.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * "Healing Helper": healing items glow in every slot and in the hotbar, golden apples gold and
 * enchanted golden apples pink, so they are found at a glance.
 */
@Environment(EnvType.CLIENT)
public final class HealingHelper {
    /**
     * Package-visible because ItemHighlighter draws the same texture.
     */
    static final class_2960 GLOW = class_2960.method_60655("ralbenia", "textures/gui/slot_glow.png");

    private HealingHelper() {}

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Healing Helper", false);
    }

    /** The item's glow colour (0xRRGGBB), or null when it gets none. */
    public static Integer getHighlightColor(class_1792 item) {
        // Checked here, so renderHighlight draws nothing whenever the module is off.
        if (!isEnabled()) return null;
        if (item == class_1802.field_8463) return 0xFFC83D;
        if (item == class_1802.field_8367) return 0xE552F0;
        return null;
    }

    public static void renderHighlight(class_332 ctx, class_1792 item, int x, int y) {
        Integer color = getHighlightColor(item);
        // The colour is 0xRRGGBB, so OR-ing in 0x90 alpha, e.g. 0xFFC83D becomes 0x90FFC83D, draws
        // it translucent.
        if (color != null) LexoraGuiDraw.drawTexturedRect(ctx, GLOW, x, y, 16, 16, 0x90000000 | color, true);
    }
}
