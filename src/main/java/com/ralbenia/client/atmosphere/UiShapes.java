package com.ralbenia.client.atmosphere;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Rounded rectangles drawn from plain fills, one strip per corner row, and ARGB colour helpers.
 * Bounds are half-open like fill: x2 and y2 are not covered.
 */
@Environment(EnvType.CLIENT)
public final class UiShapes {
    private UiShapes() {
    }

    /**
     * The radius is cut to half the shorter side, so a 3-px track with radius 2 stays a capsule.
     */
    public static void fillRounded(class_332 ctx, int x1, int y1, int x2, int y2, int radius, int argb) {
        int r = Math.max(0, Math.min(radius, Math.min(x2 - x1, y2 - y1) / 2));
        if (r == 0) {
            ctx.method_25294(x1, y1, x2, y2, argb);
            return;
        }
        for (int i = 0; i < r; i++) {
            // Inset of the corner arc at row i, measured through the row's middle.
            float dy = r - i - 0.5f;
            int inset = Math.round(r - (float) Math.sqrt(r * r - dy * dy));
            ctx.method_25294(x1 + inset, y1 + i, x2 - inset, y1 + i + 1, argb);
            ctx.method_25294(x1 + inset, y2 - i - 1, x2 - inset, y2 - i, argb);
        }
        ctx.method_25294(x1, y1 + r, x2, y2 - r, argb);
    }

    /**
     * A 1-px border in outlineArgb around a fill in fillArgb.
     */
    public static void fillRoundedOutline(class_332 ctx, int x1, int y1, int x2, int y2, int radius, int outlineArgb, int fillArgb) {
        fillRounded(ctx, x1, y1, x2, y2, radius, outlineArgb);
        fillRounded(ctx, x1 + 1, y1 + 1, x2 - 1, y2 - 1, radius - 1, fillArgb);
    }

    /**
     * The alpha byte times factor (0..1); the colour bytes stay.
     */
    public static int mulAlpha(int argb, float factor) {
        int a = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return a << 24 | argb & 0xFFFFFF;
    }

    /**
     * Each ARGB channel from a (t = 0) to b (t = 1).
     */
    public static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
