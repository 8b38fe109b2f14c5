package com.ralbenia.client.events;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.UniformPool;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11231;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Rounded rectangles drawn by the rounded_rect_lexora shader: filled, outlined, with a gradient
 * or a texture. Coordinates are GUI floats; a radius of 0 gives square corners. The uniform block
 * carries the four corner colours (top left, top right, bottom right, bottom left), the texture
 * UV rectangle, the corner radii, origin and size in screen space, the outline thickness (0 =
 * filled), the edge softness, the matrix scale, and the mode (0 fill, 1 outline) and texture flag.
 */
@Environment(EnvType.CLIENT)
public final class RoundedRectShader {
    private RoundedRectShader() {}

    public static void draw(class_332 ctx, float x, float y, float w, float h, float radius, int argb) {
        submit(ctx, x, y, w, h, radius, 0f, argb, argb, argb, argb, null, 0f, 0f, 1f, 1f);
    }

    public static void drawOutline(class_332 ctx, float x, float y, float w, float h, float radius, float thickness, int argb) {
        submit(ctx, x, y, w, h, radius, thickness, argb, argb, argb, argb, null, 0f, 0f, 1f, 1f);
    }

    public static void drawVerticalGradient(class_332 ctx, float x, float y, float w, float h, float radius, int topArgb, int bottomArgb) {
        submit(ctx, x, y, w, h, radius, 0f, topArgb, topArgb, bottomArgb, bottomArgb, null, 0f, 0f, 1f, 1f);
    }

    public static void drawGradient(class_332 ctx, float x, float y, float w, float h, float radius, int leftArgb, int rightArgb) {
        submit(ctx, x, y, w, h, radius, 0f, leftArgb, rightArgb, rightArgb, leftArgb, null, 0f, 0f, 1f, 1f);
    }

    public static void drawTextured(class_332 ctx, class_2960 texture, float x, float y, float w, float h, float radius,
                                    float u0, float v0, float u1, float v1, int tintArgb) {
        submit(ctx, x, y, w, h, radius, 0f, tintArgb, tintArgb, tintArgb, tintArgb, texture, u0, v0, u1, v1);
    }

    private static void submit(class_332 ctx, float x, float y, float w, float h, float radius, float thickness,
                               int c0, int c1, int c2, int c3, class_2960 texture, float u0, float v0, float u1, float v1) {
        if (w <= 0f || h <= 0f) return;
        Matrix3x2f pose = ctx.method_51448();
        Vector2f origin = pose.transformPosition(new Vector2f(x, y));
        float scale = (float) Math.hypot(pose.m00(), pose.m01());
        float r = Math.min(radius, Math.min(w, h) * 0.5f) * scale;
        class_11231 setup = texture == null ? class_11231.method_70899()
                : new class_11231(class_310.method_1551().method_1531().method_4619(texture).method_71659(), null, null,
                        RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR), null, null);
        LexoraGuiDraw.UniformBinding uniform = new LexoraGuiDraw.UniformBinding("RoundedRectConfig",
                UniformPool.write("RoundedRectConfig", LexoraPipelines.ROUNDED_RECT_CONFIG_SIZE, b -> b
                        .putVec4(red(c0), green(c0), blue(c0), alpha(c0))
                        .putVec4(red(c1), green(c1), blue(c1), alpha(c1))
                        .putVec4(red(c2), green(c2), blue(c2), alpha(c2))
                        .putVec4(red(c3), green(c3), blue(c3), alpha(c3))
                        .putVec4(u0, v0, u1, v1)
                        .putVec4(r, r, r, r)
                        .putVec2(origin.x, origin.y)
                        .putVec2(w * scale, h * scale)
                        .putFloat(thickness * scale)
                        .putFloat(1.0f)
                        .putFloat(scale)
                        .putInt(thickness > 0f ? 1 : 0)
                        .putInt(texture != null ? 1 : 0)));
        LexoraGuiDraw.submitPosQuad(ctx, LexoraPipelines.ROUNDED_RECT, setup, uniform, x, y, x + w, y + h);
    }

    private static float alpha(int argb) { return (argb >>> 24) / 255f; }
    private static float red(int argb) { return (argb >> 16 & 0xFF) / 255f; }
    private static float green(int argb) { return (argb >> 8 & 0xFF) / 255f; }
    private static float blue(int argb) { return (argb & 0xFF) / 255f; }
}
