/*
 * Captures the main render target's colour texture twice per frame, once before the hands are
 * drawn (onBeforeHand into beforeFbo) and once after (onAfterHand into afterFbo), then composites
 * a hand effect from the two copies back onto the main target. onBeforeHand must run first in the
 * same frame: it sets capturedThisFrame, and onAfterHand does nothing unless that flag is set.
 * onAfterHand then clears the flag, so each capture is used at most once. Effect settings come
 * from the ClientData maps, with the LexoraGui maps supplying the default. When HandsFlameRenderer
 * is enabled, the two copies go to it instead of the built-in pass, and cleanup releases both
 * targets.
 */
package com.ralbenia.client.utils;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.modules.handsflame.HandsFlameRenderer;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.UniformPool;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.Color;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12137;
import net.minecraft.class_1934;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_6367;

@Environment(EnvType.CLIENT)
public final class HandShaderBridge {

    /**
     * Copy of the main colour texture taken before the hands; owned here, resized by ensureFbos
     * and released by cleanup.
     */
    private static class_6367 beforeFbo;
    /**
     * Copy taken after the hands; renderHandEffect binds it together with beforeFbo.
     */
    private static class_6367 afterFbo;

    /**
     * True only between a successful onBeforeHand copy and the next onAfterHand.
     */
    private static boolean capturedThisFrame = false;

    private HandShaderBridge() {}

    /**
     * The ClientData value wins when present, LexoraGui supplies the default, and the result is
     * false if neither map has the key.
     */
    public static boolean isHandShadersEnabled() {
        return ClientData.moduleStates.getOrDefault("Hand Shaders", LexoraGui.moduleStates.getOrDefault("Hand Shaders", false));
    }

    /**
     * Returns false, so nothing is captured, when the module is off, when mc or its field_1687,
     * field_1724 or field_1690 is null, when field_1690.method_31044().method_31034() is false or
     * field_1842 is set, when the game mode is class_1934.field_9219, or when
     * field_1773.method_35765() is true.
     */
    public static boolean shouldCapture(class_310 mc) {
        if (!isHandShadersEnabled()) return false;
        if (mc == null || mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 == null) return false;
        if (!mc.field_1690.method_31044().method_31034() || mc.field_1690.field_1842) return false;
        if (mc.field_1761 != null && mc.field_1761.method_2920() == class_1934.field_9219) return false;
        return !mc.field_1773.method_35765();
    }

    public static void onBeforeHand() {
        // Reset first so any early return below leaves onAfterHand with nothing to do this frame.
        capturedThisFrame = false;

        class_310 mc = class_310.method_1551();
        if (!shouldCapture(mc)) return;

        class_276 main = mc.method_1522();
        if (main == null || main.method_30277() == null) return;

        int w = main.field_1482;
        int h = main.field_1481;
        // A zero-sized target has nothing to copy and would produce zero-sized copies.
        if (w <= 0 || h <= 0) return;

        // Reallocates the copies if the target size changed since the last frame, so the full-size
        // copy below always fits.
        ensureFbos(w, h);

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Copies the whole w by h area at level 0 with no offset on either side.
        encoder.copyTextureToTexture(
                main.method_30277(), beforeFbo.method_30277(),
                0, 0, 0, 0, 0, w, h
        );

        capturedThisFrame = true;
    }

    public static boolean isCaptured() {
        return capturedThisFrame;
    }

    public static void onAfterHand() {
        if (!capturedThisFrame) return;
        // Clearing the flag before the checks means a frame that bails out below does not leave a
        // stale capture for the next frame.
        capturedThisFrame = false;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1522() == null) return;

        class_276 main = mc.method_1522();
        // method_71639 is checked too because renderHandEffect draws into it.
        if (main.method_30277() == null || main.method_71639() == null) return;

        int w = main.field_1482;
        int h = main.field_1481;
        if (w <= 0 || h <= 0) return;

        ensureFbos(w, h);

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.copyTextureToTexture(
                main.method_30277(), afterFbo.method_30277(),
                0, 0, 0, 0, 0, w, h
        );

        // When enabled, HandsFlameRenderer takes over entirely and the built-in effect is not
        // drawn as well.
        if (HandsFlameRenderer.isEnabled()) {
            HandsFlameRenderer.renderNative(main, beforeFbo, afterFbo);
            return;
        }

        renderHandEffect(main, w, h);
    }

    private static void renderHandEffect(class_276 main, int width, int height) {
        // Guards against being reached after cleanup has released the targets.
        if (beforeFbo == null || afterFbo == null) return;
        if (beforeFbo.method_71639() == null || afterFbo.method_71639() == null) return;

        float speed = ClientData.numSettings.getOrDefault("Hand Shader Speed",
                LexoraGui.numSettings.getOrDefault("Hand Shader Speed", 1.0f));
        // Millis wrap every 10,000,000 ms, so time runs from 0 to just under 10,000 seconds before
        // restarting; at speed 1.5 and 4,000,000 ms into the cycle the shader gets 6000.
        float time = (float) ((System.currentTimeMillis() % 10000000L) / 1000.0) * speed;

        float glowPercent = ClientData.numSettings.getOrDefault("Hand Glow %",
                LexoraGui.numSettings.getOrDefault("Hand Glow %", 80.0f));
        // Percent becomes a fraction with a floor of 0.01, so 80 gives 0.8, and 0 or a negative
        // value gives 0.01.
        float glowAmount = Math.max(0.01f, glowPercent / 100.0f);

        boolean shaderOnly = ClientData.moduleStates.getOrDefault("Hand Shader Only",
                LexoraGui.moduleStates.getOrDefault("Hand Shader Only", false));

        String mode = ClientData.modeSettings.getOrDefault("Hand Mode",
                LexoraGui.modeSettings.getOrDefault("Hand Mode", "Nebula"));
        // Turns the mode name into the integer the shader receives; some modes accept two
        // spellings, and unknown names fall back to 0, the same as Nebula.
        int modeIndex = switch (mode) {
            case "Nebula" -> 0;
            case "Stars", "Starfield" -> 1;
            case "Web", "Cobweb" -> 2;
            case "Plasma" -> 3;
            case "Fire" -> 4;
            case "Smoke" -> 5;
            case "Snow" -> 6;
            case "Stripes" -> 7;
            case "Solid" -> 8;
            default -> 0;
        };

        float[] baseColor = resolveHandColor();

        // Three vec4s in this order: RGB with alpha 1; then width, height, time and glow; then the
        // mode index, a 1/0 shader-only flag and two zero pads. The order must match the
        // pipeline's HandShaderConfig layout and fit in HAND_SHADER_CONFIG_SIZE.
        GpuBufferSlice configSlice = UniformPool.write("HandShaderConfig", LexoraPipelines.HAND_SHADER_CONFIG_SIZE, buf ->
                buf.putVec4(baseColor[0], baseColor[1], baseColor[2], 1.0f)
                        .putVec4(width, height, time, glowAmount)
                        .putVec4(modeIndex, shaderOnly ? 1.0f : 0.0f, 0.0f, 0.0f)
        );

        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();

        // No clear colour and no depth attachment are given, so the pass draws over what is
        // already in main's texture.
        try (RenderPass pass = encoder.createRenderPass(
                () -> "Lexora Hand Shader",
                main.method_71639(),
                OptionalInt.empty(),
                null,
                OptionalDouble.empty()
        )) {
            pass.setPipeline(LexoraPipelines.POST_HAND_SHADER);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("HandShaderConfig", configSlice);
            pass.bindTexture("BeforeTexture", beforeFbo.method_71639(), sampler);
            pass.bindTexture("AfterTexture", afterFbo.method_71639(), sampler);
            // Three vertices from vertex 0, with both captured textures sampled through the linear
            // sampler.
            pass.draw(0, 3);
        }
    }

    /**
     * Picks the hand colour as 0–1 RGB in this order: the custom HSB colour when the colour mode
     * is Custom (or its other accepted label) and a custom colour is set, then the first theme
     * colour, then a hue that cycles over time.
     */
    private static float[] resolveHandColor() {
        String colorMode = ClientData.modeSettings.getOrDefault("Hand Color Mode",
                LexoraGui.modeSettings.getOrDefault("Hand Color Mode", "Theme")).trim();

        // Matching ignores case and surrounding spaces, since the mode string was trimmed.
        if (colorMode.equalsIgnoreCase("Custom") || colorMode.equalsIgnoreCase("Свой цвет")) {
            float[] custom = ClientData.colorSettings.get("Hand Custom Color");
            if (custom == null) custom = LexoraGui.colorSettings.get("Hand Custom Color");
            // Arrays with fewer than three entries are skipped rather than read out of range.
            if (custom != null && custom.length >= 3) {
                // HSBtoRGB packs red into bits 16–23, green into bits 8–15 and blue into bits 0–7;
                // each byte is divided by 255, so 0xFF8000 gives 1.0, about 0.502, and 0.0.
                int rgb = Color.HSBtoRGB(custom[0], custom[1], custom[2]);
                return new float[]{
                        ((rgb >> 16) & 0xFF) / 255.0f,
                        ((rgb >> 8) & 0xFF) / 255.0f,
                        (rgb & 0xFF) / 255.0f
                };
            }
        }

        float[] themeHsv = ClientData.colorSettings.get("Theme Color 1");
        if (themeHsv == null) themeHsv = LexoraGui.colorSettings.get("Theme Color 1");
        if (themeHsv != null && themeHsv.length >= 3) {
            int rgb = Color.HSBtoRGB(themeHsv[0], themeHsv[1], themeHsv[2]);
            return new float[]{
                    ((rgb >> 16) & 0xFF) / 255.0f,
                    ((rgb >> 8) & 0xFF) / 255.0f,
                    (rgb & 0xFF) / 255.0f
            };
        }

        // No color configured: cycle the hue over time
        float hue = (System.currentTimeMillis() % 4000L) / 4000.0f;
        // The hue goes from 0 to 1 every 4 seconds, so 1000 ms into the cycle gives 0.25; the
        // packed int from method_15369 is unpacked the same way as above.
        int rgb = class_3532.method_15369(hue, 0.85f, 1.0f);
        return new float[]{
                ((rgb >> 16) & 0xFF) / 255.0f,
                ((rgb >> 8) & 0xFF) / 255.0f,
                (rgb & 0xFF) / 255.0f
        };
    }

    /**
     * Each target is checked separately and recreated only when it is missing or its size differs
     * from w by h; the old target is released with method_1238 first.
     */
    private static void ensureFbos(int w, int h) {
        if (beforeFbo == null || beforeFbo.field_1482 != w || beforeFbo.field_1481 != h) {
            if (beforeFbo != null) beforeFbo.method_1238();
            beforeFbo = new class_6367("Lexora Hand Before", w, h, false);
        }
        if (afterFbo == null || afterFbo.field_1482 != w || afterFbo.field_1481 != h) {
            if (afterFbo != null) afterFbo.method_1238();
            afterFbo = new class_6367("Lexora Hand After", w, h, false);
        }
    }

    /**
     * Leaves both fields null so the next capture allocates fresh targets, and also clears
     * HandsFlameRenderer's own targets.
     */
    public static void cleanup() {
        if (beforeFbo != null) { beforeFbo.method_1238(); beforeFbo = null; }
        if (afterFbo != null) { afterFbo.method_1238(); afterFbo = null; }
        HandsFlameRenderer.cleanupFbos();
    }
}
