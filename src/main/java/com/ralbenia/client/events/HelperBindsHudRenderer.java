/*
 * Draws a row of HUD tiles, one for each bound helper action whose item is not on cooldown, and
 * each tile shows the item icon, a label and the bound key name. render builds the tiles with
 * collectBoundItems, which reads bind values through the three-source fallback in getBindValue.
 * When no real tile exists, the module is enabled and a LexoraGui or class_408 screen is open,
 * render shows fixed preview tiles instead. Each frame it then advances a shared fade value and
 * per-tile lift values keyed by id, and overwrites the static WIDTH and HEIGHT with the measured
 * row size. Frame timing lives in static fields, so render expects to be called once per frame.
 */
package com.ralbenia.client.events;

import com.ralbenia.client.core.BindManager;
import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.HudManager;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.gui.modern.ModernClickGui;
import com.ralbenia.client.modules.FtHelper;
import com.ralbenia.client.utils.HudAnimHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class HelperBindsHudRenderer {

    /**
     * Public and overwritten by every render call that passes the alpha check, so these initial
     * values only hold until the first visible frame.
     */
    public static int WIDTH = 120;
    public static int HEIGHT = 24;

    /**
     * Appear progress carried across frames, so the panel fades in and out through HudAnimHelper
     * instead of popping.
     */
    private static float animAlpha = 0f;
    /**
     * Zero means no frame has been timed yet, and render then uses the 0.016 default delta.
     */
    private static long hbLastFrameNano = 0L;
    private static float hbFrameDt = 0.016f;

    /**
     * Immutable tile descriptor, and its key label is computed once in the constructor.
     */
    @Environment(EnvType.CLIENT)
    public static class BindDisplayItem {
        public final String name;
        public final class_1792 item;
        public final int bind;
        public final String bindKey;
        /**
         * Keys liftAnimations, so it must be unique per tile; preview ids carry a p_ prefix and so
         * never share lift state with real tiles.
         */
        public final String id;

        public BindDisplayItem(String name, class_1792 item, int bind, String id) {
            this.name = name;
            this.item = item;
            this.bind = bind;
            this.id = id;
            // A bind of -1 means unbound and is shown as "None".
            this.bindKey = bind == -1 ? "None" : getKeyName(bind);
        }
    }

    /**
     * Resolves a label by checking, in order, the -1000 mouse range, the -100..-90 range, a fixed
     * table of GLFW keys, the letters A to Z, and then GLFW's layout name, falling back to "?".
     */
    public static String getKeyName(int key) {
        // Mouse buttons encoded as -1000 - button
        if (key <= -1000 && key > -2001) {
            // For example, -1003 gives btn 3 and "MB4", and -1010 gives btn 10 and "M11".
            int btn = -1000 - key;
            return switch (btn) {
                case 0 -> "LMB";
                case 1 -> "RMB";
                case 2 -> "MMB";
                case 3 -> "MB4";
                case 4 -> "MB5";
                case 5 -> "MB6";
                case 6 -> "MB7";
                case 7 -> "MB8";
                default -> "M" + (btn + 1);
            };
        }
        // Alternative mouse button encoding starting at -100
        if (key >= -100 && key <= -90) {
            return switch (key) {
                case -100 -> "LMB";
                case -99 -> "RMB";
                case -98 -> "MMB";
                case -97 -> "MB4";
                case -96 -> "MB5";
                case -95 -> "MB6";
                case -94 -> "MB7";
                case -93 -> "MB8";
                // Only -92, -91 and -90 reach this branch, giving "M92" through "M90".
                default -> "M" + Math.abs(key);
            };
        }
        switch (key) {
            case GLFW.GLFW_KEY_SPACE -> { return "SPACE"; }
            case GLFW.GLFW_KEY_ESCAPE -> { return "ESC"; }
            case GLFW.GLFW_KEY_ENTER -> { return "ENTER"; }
            case GLFW.GLFW_KEY_TAB -> { return "TAB"; }
            case GLFW.GLFW_KEY_BACKSPACE -> { return "BSP"; }
            case GLFW.GLFW_KEY_RIGHT -> { return "→"; }
            case GLFW.GLFW_KEY_LEFT -> { return "←"; }
            case GLFW.GLFW_KEY_DOWN -> { return "↓"; }
            case GLFW.GLFW_KEY_UP -> { return "↑"; }
            case GLFW.GLFW_KEY_LEFT_SHIFT -> { return "LSHIFT"; }
            case GLFW.GLFW_KEY_LEFT_CONTROL -> { return "CTRL"; }
            case GLFW.GLFW_KEY_LEFT_ALT -> { return "ALT"; }
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> { return "RSHIFT"; }
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> { return "RCTRL"; }
            case GLFW.GLFW_KEY_RIGHT_ALT -> { return "RALT"; }
            case GLFW.GLFW_KEY_0 -> { return "0"; }
            case GLFW.GLFW_KEY_1 -> { return "1"; }
            case GLFW.GLFW_KEY_2 -> { return "2"; }
            case GLFW.GLFW_KEY_3 -> { return "3"; }
            case GLFW.GLFW_KEY_4 -> { return "4"; }
            case GLFW.GLFW_KEY_5 -> { return "5"; }
            case GLFW.GLFW_KEY_6 -> { return "6"; }
            case GLFW.GLFW_KEY_7 -> { return "7"; }
            case GLFW.GLFW_KEY_8 -> { return "8"; }
            case GLFW.GLFW_KEY_9 -> { return "9"; }
        }
        // GLFW letter codes equal the ASCII capitals, so GLFW_KEY_R (82) casts straight to "R".
        if (key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z) return String.valueOf((char) key);
        // GLFW returns null for keys with no printable name, which is why the null check and the
        // "?" fallback exist.
        String name = GLFW.glfwGetKeyName(key, 0);
        return (name != null && !name.isEmpty()) ? name.toUpperCase() : "?";
    }

    /**
     * The first source not holding -1 wins, in the order BindManager storage, ClientData and then
     * LexoraGui, and the result stays -1 only if all three lack the bind.
     */
    private static int getBindValue(String key) {
        int b = BindManager.getStoredBindValue(key);
        if (b == -1) b = ClientData.moduleBinds.getOrDefault(key, -1);
        if (b == -1) b = LexoraGui.moduleBinds.getOrDefault(key, -1);
        return b;
    }

    /**
     * Tiles keep this fixed order, and each one is skipped if unbound or if its item is on
     * cooldown, so the list can be empty.
     */
    private static List<BindDisplayItem> collectBoundItems(class_310 mc) {
        List<BindDisplayItem> list = new ArrayList<>();
        addIfBound(mc, list, "Дезориентация", class_1802.field_8449, "FT Дезориентация Action", "ft_dezka");
        addIfBound(mc, list, "Трапка", class_1802.field_22021, "FT Трапка Action", "ft_trapka");
        addIfBound(mc, list, "Заморозка", class_1802.field_8543, "FT Снежок Заморозки Action", "ft_snowball");
        addIfBound(mc, list, "Божья аура", class_1802.field_8614, "FT Божья Аура Action", "ft_god_aura");
        addIfBound(mc, list, "Пласт", class_1802.field_8551, "FT Пласт Action", "ft_plast");
        addIfBound(mc, list, "Явная пыль", class_1802.field_8479, "FT Явная Пыль Action", "ft_yavka");
        addIfBound(mc, list, "Огн. шар", class_1802.field_8814, "FT Огненный Шар Action", "ft_fire_charge");

        // The wind charge tries two key names, preferring the "Action" one, so it is handled
        // inline rather than through addIfBound.
        int windChargeBind = getBindValue("Mace Wind Charge Action");
        if (windChargeBind == -1) windChargeBind = getBindValue("Mace Wind Charge");
        if (windChargeBind != -1 && !FtHelper.isItemOnCooldown(mc, class_1802.field_49098)) {
            list.add(new BindDisplayItem("Заряд ветра", class_1802.field_49098, windChargeBind, "mace_wind"));
        }

        addIfBound(mc, list, "Жемчуг", class_1802.field_8634, "Click Action Pearl Action", "click_pearl");

        return list;
    }

    private static void addIfBound(class_310 mc, List<BindDisplayItem> list, String name, class_1792 item, String bindKey, String id) {
        int b = getBindValue(bindKey);
        if (b != -1 && !FtHelper.isItemOnCooldown(mc, item)) {
            list.add(new BindDisplayItem(name, item, b, id));
        }
    }

    /**
     * These are shown only when render finds no real tile, with fixed R, V and C labels for layout
     * preview.
     */
    private static List<BindDisplayItem> getPreviewItems() {
        List<BindDisplayItem> l = new ArrayList<>();
        l.add(new BindDisplayItem("Дезориентация", class_1802.field_8449, GLFW.GLFW_KEY_R, "p_dezka"));
        l.add(new BindDisplayItem("Трапка", class_1802.field_22021, GLFW.GLFW_KEY_V, "p_trapka"));
        l.add(new BindDisplayItem("Заморозка", class_1802.field_8543, GLFW.GLFW_KEY_C, "p_snowball"));
        return l;
    }

    /**
     * The ClientData state wins, and LexoraGui's state applies only when ClientData has no
     * HelperBinds entry; with neither entry the result is false.
     */
    public static boolean isModuleEnabled() {
        return ClientData.moduleStates.getOrDefault("HelperBinds", LexoraGui.moduleStates.getOrDefault("HelperBinds", false));
    }

    /**
     * Holds one smoothed lift per tile id, persisted across frames; entries are never removed.
     */
    private static final Map<String, Float> liftAnimations = new HashMap<>();

    public static void render(class_332 context, float tickDelta) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player, or while the options flag field_1842 is set.
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;

        boolean enabled = isModuleEnabled();
        boolean showPreview = mc.field_1755 instanceof LexoraGui || mc.field_1755 instanceof class_408;

        List<BindDisplayItem> items = collectBoundItems(mc);
        boolean isPreviewActive = false;
        // A preview needs all three conditions: no real tiles, a qualifying screen and the module
        // enabled.
        if (items.isEmpty() && showPreview && enabled) {
            items = getPreviewItems();
            isPreviewActive = true;
        }

        long nowNano = System.nanoTime();
        // The real frame time in seconds is clamped by HudAnimHelper, and the very first frame
        // uses 0.016.
        hbFrameDt = HudAnimHelper.clampDt(hbLastFrameNano == 0L ? 0.016f : (float)(nowNano - hbLastFrameNano) / 1_000_000_000.0f);
        hbLastFrameNano = nowNano;

        boolean shouldShow = enabled && !items.isEmpty();
        // When shouldShow is false the value steps toward hidden, so the panel fades out rather
        // than vanishing.
        animAlpha = HudAnimHelper.stepHudAppear(animAlpha, shouldShow, hbFrameDt);
        float visAlpha = HudAnimHelper.airyAlpha(animAlpha);
        // Returning here also skips the WIDTH and HEIGHT update and all lift updates for this
        // frame.
        if (visAlpha < 0.015f) return;

        // For example, visAlpha 0.5 becomes 128.
        int alphaInt = class_3532.method_15340(Math.round(visAlpha * 255f), 0, 255);

        // The LexoraGui setting is preferred over ClientData with a default of 1.0, and the result
        // is clamped to 0.5 to 1.5.
        float scale = class_3532.method_15363(
            LexoraGui.numSettings.getOrDefault("HelperBinds Scale", ClientData.numSettings.getOrDefault("HelperBinds Scale", 1.0f)),
            0.5f, 1.5f);

        boolean blurEnabled = ClientData.moduleStates.getOrDefault("HelperBinds Blur", LexoraGui.moduleStates.getOrDefault("HelperBinds Blur", true));

        int theme1 = HudThemeHelper.getThemeColor1();
        int theme2 = HudThemeHelper.getThemeColor2();

        long time = System.currentTimeMillis();
        // The wave oscillates between 0 and 1 with a period of about 2.83 s (2π times 450 ms) and
        // drives the colour blend.
        float wave = (float) (Math.sin(time / 450.0) * 0.5 + 0.5);
        int dynamicC1 = HudThemeHelper.blendWatercolor(theme1, theme2, wave);

        int baseX = HudManager.helperBindsX;
        int baseY = HudManager.helperBindsY;
        // A position of -1 means unset, so the row falls back to 200,200.
        if (baseX == -1) baseX = 200;
        if (baseY == -1) baseY = 200;

        // A handle of 0 means no window, and key-down polling is then skipped.
        long window = mc.method_22683() != null ? mc.method_22683().method_4490() : 0;

        float iconSize = 12;
        float padding = 4;
        float spacing = 5;
        float boxHeight = 17;
        float fontSize = 7.0f;
        float totalW = 0;
        List<Float> itemWidths = new ArrayList<>();

        for (BindDisplayItem item : items) {
            float nameW = ModernClickGui.SFUI.getWidth(item.name, fontSize);
            float sepW = ModernClickGui.SFUI.getWidth("|", fontSize);
            float keyW = ModernClickGui.SFUI.getWidth(item.bindKey, fontSize);
            // With a name of 40, a separator of 2 and a key of 6, the width is
            // 4+12+3+40+3+2+3+6+4+1 = 78.
            float boxWidth = padding + iconSize + 3 + nameW + 3 + sepW + 3 + keyW + padding + 1;
            itemWidths.add(boxWidth);
            totalW += boxWidth + spacing;
        }
        // This removes the trailing gap, so two 78-wide tiles give 78+5+78 = 161.
        if (!items.isEmpty()) totalW -= spacing;

        WIDTH = Math.round(totalW);
        // The height becomes 17 + 6 = 23.
        HEIGHT = Math.round(boxHeight + 6);

        Matrix3x2fStack ms = context.method_51448();
        float airyScale = HudAnimHelper.airyScale(animAlpha);
        float floatY = HudAnimHelper.airyFloatY(animAlpha, -8f);

        ms.pushMatrix();
        // The row is translated to its scaled centre, scaled, and translated back by the unscaled
        // half size, so the appear animation grows from the centre while the top-left corner lands
        // on baseX,baseY once airyScale is 1.
        ms.translate(baseX + WIDTH * scale * 0.5f, baseY + HEIGHT * scale * 0.5f + floatY);
        ms.scale(scale * airyScale, scale * airyScale);
        ms.translate(-WIDTH * 0.5f, -HEIGHT * 0.5f);

        float currentX = 0;
        for (int i = 0; i < items.size(); i++) {
            BindDisplayItem item = items.get(i);
            float boxWidth = itemWidths.get(i);

            boolean isDown = false;
            // Preview tiles never show as pressed.
            if (!isPreviewActive && window != 0 && item.bind != -1) {
                isDown = BindManager.isBindDown(window, item.bind);
            }

            float currentLift = liftAnimations.getOrDefault(item.id, 0.0f);
            float targetLift = isDown ? 3.5f : 0.0f;
            // The lift eases toward 3.5 while the key is held and back to 0 otherwise, and drawY
            // raises the tile by that amount.
            currentLift = HudAnimHelper.expSmooth(currentLift, targetLift, 28f, hbFrameDt);
            liftAnimations.put(item.id, currentLift);

            float drawY = 4.0f - currentLift;

            if (isDown) {
                // While pressed, the alpha is capped at 232 and shifted into the top byte above
                // the blended theme colour.
                int c1 = (Math.min(alphaInt, 232) << 24) | dynamicC1;
                int c2 = (Math.min(alphaInt, 232) << 24) | HudThemeHelper.blendWatercolor(theme2, theme1, wave);
                RoundedRectShader.drawGradient(context, currentX, drawY, boxWidth, boxHeight, 5, c1, c2);
            } else {
                HudThemeHelper.drawHudPanel(context, currentX, drawY, boxWidth, boxHeight, 5, alphaInt, blurEnabled);
            }
            
            float iconX = currentX + padding;
            float iconY = drawY + (boxHeight - iconSize) / 2f;
            ms.pushMatrix();
            ms.translate(iconX, iconY);
            // The item is drawn at its native 16 px and scaled down to the 12 px icon size.
            ms.scale(iconSize / 16f, iconSize / 16f);
            context.method_51427(new class_1799(item.item), 0, 0);
            ms.popMatrix();

            float nameX = iconX + iconSize + 3;
            // The text is vertically centred in the box and nudged up by half a pixel.
            float textY = drawY + (boxHeight - fontSize) / 2f - 0.5f;
            int textColor = isDown ? (alphaInt << 24) | 0xFFFFFF : HudThemeHelper.getTextColor(alphaInt);

            ModernClickGui.SFUI.draw(context, item.name, nameX, textY, fontSize, textColor);
            // These widths must match the ones measured in the sizing loop, or the text would
            // drift out of its box.
            float nameW = ModernClickGui.SFUI.getWidth(item.name, fontSize);

            float sepX = nameX + nameW + 3;
            int sepColor = isDown ? (Math.min(alphaInt, 180) << 24) | 0xFFFFFF : HudThemeHelper.getSeparatorColor(alphaInt);
            ModernClickGui.SFUI.draw(context, "|", sepX, textY, fontSize, sepColor);
            
            float sepW = ModernClickGui.SFUI.getWidth("|", fontSize);
            float keyX = sepX + sepW + 3;
            int keyColor = isDown ? (alphaInt << 24) | 0xFFFFFF : (alphaInt << 24) | dynamicC1;
            ModernClickGui.SFUI.draw(context, item.bindKey, keyX, textY, fontSize, keyColor);
            
            // The next tile starts after this tile's width plus the fixed gap, matching how totalW
            // was summed.
            currentX += boxWidth + spacing;
        }

        ms.popMatrix();
    }
}
