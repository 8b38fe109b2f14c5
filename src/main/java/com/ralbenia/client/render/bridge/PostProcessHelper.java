/*
 * Keeps one static copy target sized to the main framebuffer and reuses it across passes. Each
 * runFullscreenPass call first refreshes the copy, then draws into main while sampling the copy.
 */
package com.ralbenia.client.render.bridge;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

/**
 * Full-screen post passes over the main framebuffer: its colour is copied aside, then drawn back
 * through the pipeline as one screen-covering triangle, the copy bound as samplerName and the
 * uniform block as uniformBlockName; linear picks smooth sampling of the copy.
 */
@Environment(EnvType.CLIENT)
public final class PostProcessHelper {
    /**
     * Shared by every pass; null until the first call.
     */
    private static class_276 copy = null;

    private PostProcessHelper() {}

    public static void runFullscreenPass(RenderPipeline pipeline, String samplerName, String uniformBlockName,
                                         GpuBufferSlice uniform, boolean linear) {
        class_276 main = class_310.method_1551().method_1522();
        // Remade whenever either dimension differs from main's, for example after a window resize.
        // The old copy is released first.
        if (copy == null || copy.field_1482 != main.field_1482 || copy.field_1481 != main.field_1481) {
            if (copy != null) copy.method_1238();
            copy = new class_6367("Lexora post copy", main.field_1482, main.field_1481, false);
        }
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The copy is needed because the pass draws into main and cannot sample main at the same
        // time.
        encoder.copyTextureToTexture(main.method_30277(), copy.method_30277(), 0, 0, 0, 0, 0, main.field_1482, main.field_1481);
        // No clear colour and no depth target are given, so the pass draws over main's existing
        // colour.
        try (RenderPass pass = encoder.createRenderPass(() -> "Lexora post", main.method_71639(),
                OptionalInt.empty(), null, OptionalDouble.empty())) {
            pass.setPipeline(pipeline);
            pass.setUniform(uniformBlockName, uniform);
            pass.bindTexture(samplerName, copy.method_71639(), RenderSystem.getSamplerCache().method_75294(linear ? FilterMode.LINEAR : FilterMode.NEAREST));
            // Three vertices with no vertex buffer set, so the pipeline's shader has to place the
            // triangle itself.
            pass.draw(0, 3);
        }
    }
}
