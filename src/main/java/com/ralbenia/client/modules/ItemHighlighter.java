/*
 * Each slot render checks the item's registry id against a comma-separated setting and, on a
 * match, draws the shared glow texture in the configured or theme colour.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.events.HudThemeHelper;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

/**
 * "Item Highlighter": the items named in "Item Highlighter Items" (item ids separated by commas)
 * glow in every slot and in the hotbar, in "Item Highlighter Color" (HSV; the first theme colour
 * when unset).
 */
@Environment(EnvType.CLIENT)
public final class ItemHighlighter {
    private ItemHighlighter() {}

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Item Highlighter", false);
    }

    public static void renderHighlight(class_332 ctx, class_1792 item, int x, int y) {
        if (!isEnabled()) return;
        // The id string includes its namespace, so list entries must include it too to match.
        String id = class_7923.field_41178.method_10221(item).toString();
        // The split also trims spaces around each comma, so "minecraft:apple, minecraft:stick"
        // gives two ids; spaces at the very start or end stay.
        String[] items = ClientData.modeSettings.getOrDefault("Item Highlighter Items", "").split("\\s*,\\s*");
        if (Arrays.stream(items).noneMatch(id::equals)) return;
        float[] hsv = ClientData.colorSettings.get("Item Highlighter Color");
        int color = hsv == null ? HudThemeHelper.getThemeColor1() : class_3532.method_15369(hsv[0], hsv[1], hsv[2]);
        // & binds tighter than |, so the colour's own alpha is masked off before 0x90 alpha is
        // added.
        LexoraGuiDraw.drawTexturedRect(ctx, HealingHelper.GLOW, x, y, 16, 16, 0x90000000 | color & 0xFFFFFF, true);
    }
}
