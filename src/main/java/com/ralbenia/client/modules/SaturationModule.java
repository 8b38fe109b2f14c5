/*
 * Runs a fullscreen color-grading pass after world rendering. It reads two numeric settings, packs
 * them into a pooled uniform buffer and passes that buffer to PostProcessHelper. It returns early
 * when the module toggle is off, when an Iris shaderpack is in use, or when no world is loaded.
 * init only sets a flag, and onEndWorld calls it lazily, so callers need no setup order.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.PostProcessHelper;
import com.ralbenia.client.render.bridge.UniformPool;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Saturation ++ — color grading postprocess pass.
 *
 * <p>Decides when to run the pass (state via {@link ClientData}, Iris check)
 * and which parameter values to forward to the shader through
 * {@link PostProcessHelper}.
 *
 * <p>The module bypasses itself while an Iris shaderpack is active.
 */
@Environment(EnvType.CLIENT)
public final class SaturationModule {

    private static boolean initialized = false;

    private SaturationModule() {}

    public static void init() {
        initialized = true;
    }

    /**
     * The guards run cheapest first: the flag, then the toggle, then the reflective Iris lookup.
     * The world check comes last, so each early return skips all buffer work for that frame.
     */
    public static void onEndWorld() {
        if (!initialized) init();
        if (!isEnabled()) return;
        if (isIrisShaderpackActive()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) return;

        // Missing keys fall back to 1.4 for saturation and 1.15 for gamma. A fresh settings map
        // still produces a visible grade rather than an identity pass.
        float saturation = ClientData.numSettings
            .getOrDefault("Saturation ++ Saturation", 1.4f);
        float gamma = ClientData.numSettings
            .getOrDefault("Saturation ++ Gamma", 1.15f);

        try {
            GpuBufferSlice buf = UniformPool.write(
                "SaturationConfig",
                LexoraPipelines.SATURATION_CONFIG_SIZE,
                builder -> {
                    // Saturation is written first and gamma second. Swapping these lines swaps
                    // which value lands at which offset in the SaturationConfig block.
                    builder.putFloat(saturation);
                    builder.putFloat(gamma);
                }
            );

            PostProcessHelper.runFullscreenPass(
                LexoraPipelines.POST_SATURATION,
                "InSampler",
                "SaturationConfig",
                buf,
                false
            );

        } catch (Throwable t) {
            // Catching Throwable means any failure in buffer writing or the pass prints one line
            // and drops this frame's grade, instead of propagating to the caller.
            System.err.println("[Lexora Saturation++] Render error: " + t.getMessage());
        }
    }

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Saturation ++", false);
    }

    /** Detects an active Iris shaderpack via reflection. */
    public static boolean isIrisShaderpackActive() {
        // Iris is reached only through reflection, so there is no compile-time dependency on it.
        // Any failure, such as a missing class or changed method, counts as no shaderpack, and the
        // pass then runs.
        try {
            if (!FabricLoader.getInstance().isModLoaded("iris")) return false;
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object inst = apiClass.getMethod("getInstance").invoke(null);
            return (Boolean) apiClass.getMethod("isShaderPackInUse").invoke(inst);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
