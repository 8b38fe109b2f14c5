package com.ralbenia.client.events;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * The HUD's theme: two theme colours (ClientData.colorSettings "Theme Color 1" and "Theme Color
 * 2", HSV) and the light or dark look. Colours are 0xRRGGBB unless they take an alpha (0-255), then
 * 0xAARRGGBB.
 */
@Environment(EnvType.CLIENT)
public final class HudThemeHelper {
    private HudThemeHelper() {}

    private static int hsv(String key, int fallback) {
        float[] hsv = ClientData.colorSettings.get(key);
        return hsv == null ? fallback : class_3532.method_15369(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
    }

    public static int getThemeColor1() {
        return hsv("Theme Color 1", 0x8B5CF6);
    }

    public static int getThemeColor2() {
        return hsv("Theme Color 2", 0x3B82F6);
    }

    public static boolean isDark() {
        return !ClientData.lightTheme;
    }

    public static int mixRgb(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = Math.round((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t);
        int g = Math.round((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return r << 16 | g << 8 | bl;
    }

    /**
     * Blends like two watercolour pigments: the channels mix multiplicatively around the middle
     * of the blend, which keeps the colour deep instead of greying it.
     */
    public static int blendWatercolor(int c1, int c2, float t) {
        int linear = mixRgb(c1, c2, t);
        int multiplied = ((c1 >> 16 & 0xFF) * (c2 >> 16 & 0xFF) / 255) << 16
                | ((c1 >> 8 & 0xFF) * (c2 >> 8 & 0xFF) / 255) << 8 | (c1 & 0xFF) * (c2 & 0xFF) / 255;
        float depth = 4f * t * (1f - t) * 0.35f;
        return mixRgb(linear, multiplied, depth);
    }

    /**
     * The HUD's panel: a rounded rectangle in the theme's background with a faint outline. With
     * blur the fill is thinner, so what lies behind shows through.
     */
    public static void drawHudPanel(class_332 ctx, float x, float y, float w, float h, float radius, int alpha, boolean blur) {
        int fill = isDark() ? 0x12141C : 0xF4F5F9;
        RoundedRectShader.draw(ctx, x, y, w, h, radius, Math.round(alpha * (blur ? 0.70f : 0.88f)) << 24 | fill);
        RoundedRectShader.drawOutline(ctx, x, y, w, h, radius, 1f, getSeparatorColor(Math.round(alpha * 0.6f)));
    }

    public static int getTextColor(int alpha) {
        return alpha << 24 | (isDark() ? 0xF1F3F8 : 0x1C1F2A);
    }

    /** The empty part of a progress bar. */
    public static int getBarTrackColor(int alpha) {
        return Math.round(alpha * 0.55f) << 24 | (isDark() ? 0x2A2E3B : 0xC9CDD8);
    }

    /** Thin lines between parts of a panel, and its outline. */
    public static int getSeparatorColor(int alpha) {
        return Math.round(alpha * 0.45f) << 24 | (isDark() ? 0x8A90A2 : 0x5B6173);
    }
}
