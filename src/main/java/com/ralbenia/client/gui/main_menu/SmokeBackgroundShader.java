/*
 * Fills a given area with an animated smoke effect: it packs size, mouse position, elapsed seconds
 * and alpha into a uniform block named SmokeMenuConfig, then submits one quad drawn with the
 * SMOKE_MENU pipeline. The time uniform counts seconds since the class was loaded, so the
 * animation runs on continuously.
 */
package com.ralbenia.client.gui.main_menu;

import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.UniformPool;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11231;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class SmokeBackgroundShader {

    private static final long START_TIME = System.currentTimeMillis();

    private SmokeBackgroundShader() {}

    public static void render(class_332 context, float width, float height, float mouseX, float mouseY, float alpha) {
        // Nothing is drawn for a missing context, an empty area or a fully transparent alpha.
        if (context == null || width <= 0 || height <= 0 || alpha <= 0.0f) return;

        float time = (System.currentTimeMillis() - START_TIME) / 1000.0f;
        // Fields are written in the order size, mouse, time, alpha into a block of
        // SMOKE_MENU_CONFIG_SIZE bytes, and the binding below refers to the same block name.
        GpuBufferSlice uniform = UniformPool.write("SmokeMenuConfig",
                LexoraPipelines.SMOKE_MENU_CONFIG_SIZE, buffer -> buffer
                        .putVec2(width, height)
                        .putVec2(mouseX, mouseY)
                        .putFloat(time)
                        .putFloat(alpha));

        // The quad spans from the origin to width by height, so callers pass the full screen size
        // to cover it.
        LexoraGuiDraw.submitPosQuad(context, LexoraPipelines.SMOKE_MENU,
                class_11231.method_70899(), new LexoraGuiDraw.UniformBinding("SmokeMenuConfig", uniform),
                0.0f, 0.0f, width, height);
    }
}
