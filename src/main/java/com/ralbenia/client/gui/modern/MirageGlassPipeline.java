package com.ralbenia.client.gui.modern;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.UniformPool;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11231;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * A rounded "mirage glass" panel drawn by the mirage_glass shaders: the shader samples the
 * picture behind the panel (the main framebuffer on Sampler0) and bends it with a wave. The
 * MirageGlassConfig block holds the panel rectangle in screen space, the tint, the corner radius,
 * the wave size and the opacity.
 */
@Environment(EnvType.CLIENT)
public final class MirageGlassPipeline {
    private MirageGlassPipeline() {}

    public static void draw(class_332 ctx, float x, float y, float w, float h, float radius, float waveSize,
                            int tintArgb, float alpha) {
        if (w <= 0f || h <= 0f || alpha <= 0f) return;
        Matrix3x2f pose = ctx.method_51448();
        Vector2f origin = pose.transformPosition(new Vector2f(x, y));
        float scale = (float) Math.hypot(pose.m00(), pose.m01());
        class_11231 behind = new class_11231(class_310.method_1551().method_1522().method_71639(), null, null,
                RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR), null, null);
        LexoraGuiDraw.UniformBinding uniform = new LexoraGuiDraw.UniformBinding("MirageGlassConfig",
                UniformPool.write("MirageGlassConfig", LexoraPipelines.MIRAGE_GLASS_CONFIG_SIZE, b -> b
                        .putVec4(origin.x, origin.y, w * scale, h * scale)
                        .putVec4((tintArgb >> 16 & 0xFF) / 255f, (tintArgb >> 8 & 0xFF) / 255f, (tintArgb & 0xFF) / 255f,
                                (tintArgb >>> 24) / 255f)
                        .putFloat(Math.min(radius, Math.min(w, h) * 0.5f) * scale)
                        .putFloat(waveSize * scale)
                        .putFloat(Math.min(1f, alpha))));
        LexoraGuiDraw.submitPosQuad(ctx, LexoraPipelines.MIRAGE_GLASS, behind, uniform, x, y, x + w, y + h);
    }
}
