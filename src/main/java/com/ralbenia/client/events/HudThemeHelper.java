package com.ralbenia.client.events;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

/**
 * The HUD's theme: two theme colours (ClientData.colorSettings "Theme Color 1" and "Theme Color
 * 2", HSV) and the light or dark look. Colours are 0xRRGGBB.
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
}
