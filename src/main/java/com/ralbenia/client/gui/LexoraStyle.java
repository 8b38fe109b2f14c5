package com.ralbenia.client.gui;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * The Lexora widget style: easing and ARGB colour helpers, the rounded button shape and the
 * SDF UI font.
 */
@Environment(EnvType.CLIENT)
public final class LexoraStyle {
    private static final float SMOOTH_RADIUS = 6f;

    private LexoraStyle() {}

    public static float easeOutCubic(float t) {
        float u = 1f - Math.max(0f, Math.min(1f, t));
        return 1f - u * u * u;
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static int blendColors(int from, int to, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int a = Math.round(lerp(from >>> 24, to >>> 24, t));
        int r = Math.round(lerp(from >> 16 & 0xFF, to >> 16 & 0xFF, t));
        int g = Math.round(lerp(from >> 8 & 0xFF, to >> 8 & 0xFF, t));
        int b = Math.round(lerp(from & 0xFF, to & 0xFF, t));
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Scales the colour's alpha by the factor (clamped to 0..1).
     */
    public static int adjustAlpha(int argb, float factor) {
        int alpha = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return alpha << 24 | (argb & 0x00FFFFFF);
    }

    /**
     * A filled rectangle with rounded, anti-aliased corners.
     */
    public static void drawSmoothRect(class_332 ctx, float x, float y, float w, float h, int argb) {
        RoundedRectShader.draw(ctx, x, y, w, h, Math.min(SMOOTH_RADIUS, Math.min(w, h) / 2f), argb);
    }

    public static MsdfFont font() {
        return ModernClickGui.SFUI;
    }
}
