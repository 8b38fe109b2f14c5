/*
 * Draws a flame trail over the hand area onto the main target when the flame mode is enabled. Each
 * renderNative call reads its settings and packs them into one uniform block. It then runs a trail
 * pass into one of two same-sized buffers while sampling the other as the previous frame's trail,
 * and then a composite pass onto main. The two buffers swap roles after every completed trail pass
 * through useAAsHistory. ensureFbos rebuilds both buffers when the size changes, and cleanupFbos
 * frees them so that the next call rebuilds them.
 */
package com.ralbenia.client.modules.handsflame;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.events.HudThemeHelper;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.UniformPool;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.Color;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

@Environment(EnvType.CLIENT)
public class HandsFlameRenderer {
    /**
     * Ping-pong pair: one buffer receives this frame's trail while the other is read as history.
     */
    private static class_6367 trailFboA;
    private static class_6367 trailFboB;
    /**
     * -1 never equals a real size, because renderNative returns on non-positive sizes, so a reset
     * here forces recreation.
     */
    private static int lastWidth = -1;
    private static int lastHeight = -1;
    /**
     * True means A is history and B is the target.
     */
    private static boolean useAAsHistory = true;
    /**
     * Set at class load, so a long gap before the first frame gives a large delta, which
     * renderNative clamps to 0.05 seconds.
     */
    private static long lastFrameTime = System.currentTimeMillis();

    /**
     * The module counts as on if either map enables it. The mode falls back through ClientData,
     * then LexoraGui, then "Flame Trail".
     */
    public static boolean isEnabled() {
        boolean handShadersEnabled = ClientData.moduleStates.getOrDefault("Hand Shaders", false) || LexoraGui.moduleStates.getOrDefault("Hand Shaders", false);
        if (!handShadersEnabled) return false;
        String handMode = ClientData.modeSettings.getOrDefault("Hand Mode", LexoraGui.modeSettings.getOrDefault("Hand Mode", "Flame Trail"));
        return handMode.equals("Flame Trail");
    }

    /**
     * Both buffers are rebuilt together whenever either is missing or the size changed. Their
     * colour is cleared to zero so the first history read starts empty, and A is reset as history.
     */
    private static void ensureFbos(CommandEncoder encoder, int width, int height) {
        if (trailFboA != null && trailFboB != null && width == lastWidth && height == lastHeight) return;

        cleanupFbos();
        trailFboA = new class_6367("Lexora HandsFlame A", width, height, false);
        trailFboB = new class_6367("Lexora HandsFlame B", width, height, false);

        if (trailFboA.method_30277() != null) encoder.clearColorTexture(trailFboA.method_30277(), 0);
        if (trailFboB.method_30277() != null) encoder.clearColorTexture(trailFboB.method_30277(), 0);

        lastWidth = width;
        lastHeight = height;
        useAAsHistory = true;
    }

    public static void renderNative(class_276 main, class_276 beforeFbo, class_276 afterFbo) {
        if (!isEnabled()) return;

        // Any null input or missing texture view ends the frame with no draw and no buffer swap.
        if (main == null || beforeFbo == null || afterFbo == null) return;

        if (main.method_71639() == null || beforeFbo.method_71639() == null || afterFbo.method_71639() == null) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        boolean onlyItems = ClientData.moduleStates.getOrDefault("Flame Only Items", LexoraGui.moduleStates.getOrDefault("Flame Only Items", false));
        // With "Flame Only Items" on and both hands empty, nothing is drawn and the history buffer
        // keeps its last contents.
        if (onlyItems && mc.field_1724.method_6047().method_7960() && mc.field_1724.method_6079().method_7960()) return;

        int width = main.field_1482;
        int height = main.field_1481;
        if (width <= 0 || height <= 0) return;

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        ensureFbos(encoder, width, height);

        long now = System.currentTimeMillis();
        // Elapsed seconds, clamped to 0.001 to 0.05. A 200 ms stall gives 0.05, and two calls in
        // the same millisecond give 0.001.
        float dt = Math.max(0.001f, Math.min(0.05f, (now - lastFrameTime) / 1000.0f));
        lastFrameTime = now;
        // Wrapping at 10,000,000 ms keeps the seconds small enough for float precision. For
        // example, a remainder of 1234567 becomes 1234.567.
        float time = (float)((now % 10000000L) / 1000.0);

        float strength = getFloatSetting("Flame Strength", 0.85f);
        float riseSpeed = getFloatSetting("Flame Rise Speed", 0.15f);
        float wobble = getFloatSetting("Flame Wobble", 0.65f);
        float length = getFloatSetting("Flame Length", 0.95f);
        float brightness = getFloatSetting("Flame Brightness", 0.90f);

        float flameWidth = getFloatSetting("Flame Width", 1.0f);
        float flameFire = getFloatSetting("Flame Fire", 1.0f);
        float flameTurbulence = getFloatSetting("Flame Turbulence", 1.0f);

        int colorModeId = getColorModeId(onlyItems);
        float[] colorRgb = resolveFlameColor();

        // The target is whichever buffer is not history, so the trail pass never reads and writes
        // the same texture.
        class_6367 targetFbo = useAAsHistory ? trailFboB : trailFboA;
        class_6367 historyFbo = useAAsHistory ? trailFboA : trailFboB;

        GpuTextureView beforeView = beforeFbo.method_71639();
        GpuTextureView afterView = afterFbo.method_71639();
        GpuTextureView historyView = historyFbo.method_71639();
        GpuTextureView targetView = targetFbo.method_71639();

        // If a view is missing, the method returns before the swap, so the roles stay unchanged.
        if (historyView == null || targetView == null) return;

        // Five vec4s in a fixed order: colour and dt, the flame shape settings, brightness with
        // time and mode, the size with its reciprocals, then the extra shape settings. For a width
        // of 1920 the third component is 1/1920. Both passes share this slice.
        GpuBufferSlice configSlice = UniformPool.write("HandsFlameConfig", LexoraPipelines.HANDS_FLAME_CONFIG_SIZE, buf ->
                buf.putVec4(colorRgb[0], colorRgb[1], colorRgb[2], dt)
                   .putVec4(strength, riseSpeed, wobble, length)
                   .putVec4(brightness, time, colorModeId, 1.0f)
                   .putVec4(width, height, 1.0f / width, 1.0f / height)
                   .putVec4(flameWidth, flameFire, flameTurbulence, 0.0f)
        );

        class_12137 linearSampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

        // The pass draws three vertices with no vertex buffer set, blending before, after and the
        // previous trail into the target.
        try (RenderPass trailPass = encoder.createRenderPass(() -> "Lexora HandsFlame Trail", targetView, OptionalInt.empty(), null, OptionalDouble.empty())) {
            trailPass.setPipeline(LexoraPipelines.POST_HANDS_FLAME_TRAIL);
            RenderSystem.bindDefaultUniforms(trailPass);
            trailPass.setUniform("HandsFlameConfig", configSlice);
            trailPass.bindTexture("BeforeSampler", beforeView, linearSampler);
            trailPass.bindTexture("AfterSampler", afterView, linearSampler);
            trailPass.bindTexture("PrevTrailSampler", historyView, linearSampler);
            trailPass.draw(0, 3);
        }

        // Swap the two trail buffers so this frame's output becomes next frame's history
        useAAsHistory = !useAAsHistory;

        // targetView still refers to the buffer written above, so the composite reads this frame's
        // trail even though the flag has already flipped.
        try (RenderPass compositePass = encoder.createRenderPass(() -> "Lexora HandsFlame Composite", main.method_71639(), OptionalInt.empty(), null, OptionalDouble.empty())) {
            compositePass.setPipeline(LexoraPipelines.POST_HANDS_FLAME_COMPOSITE);
            RenderSystem.bindDefaultUniforms(compositePass);
            compositePass.setUniform("HandsFlameConfig", configSlice);
            compositePass.bindTexture("SceneSampler", afterView, linearSampler);
            compositePass.bindTexture("BeforeSampler", beforeView, linearSampler);
            compositePass.bindTexture("AfterSampler", afterView, linearSampler);
            compositePass.bindTexture("TrailSampler", targetView, linearSampler);
            compositePass.draw(0, 3);
        }
    }

    private static float getFloatSetting(String key, float def) {
        // ClientData wins when it holds the key, then LexoraGui, then def.
        return ClientData.numSettings.getOrDefault(key, LexoraGui.numSettings.getOrDefault(key, def)).floatValue();
    }

    /**
     * "Item" maps to 0 and every other mode, including Custom and Rainbow, maps to 1. Only-items
     * mode adds 10, so Theme becomes 11.
     */
    private static int getColorModeId(boolean onlyItems) {
        String mode = ClientData.modeSettings.getOrDefault("Flame Color Mode", LexoraGui.modeSettings.getOrDefault("Flame Color Mode", "Theme"));
        int base = mode.equals("Item") ? 0 : 1;
        return onlyItems ? base + 10 : base;
    }

    private static float[] resolveFlameColor() {
        String mode = ClientData.modeSettings.getOrDefault("Flame Color Mode", LexoraGui.modeSettings.getOrDefault("Flame Color Mode", "Theme"));
        // The fallback colour is kept when Custom mode finds no usable HSV array.
        int color = 0x8A2BE2;

        if (mode.equals("Custom")) {
            // ClientData is checked first. If it holds the key with a short or null array,
            // LexoraGui is not consulted.
            if (ClientData.colorSettings.containsKey("Flame Color")) {
                float[] hsv = ClientData.colorSettings.get("Flame Color");
                // The mask drops the alpha byte that HSBtoRGB sets.
                if (hsv != null && hsv.length >= 3) color = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
            } else if (LexoraGui.colorSettings != null && LexoraGui.colorSettings.containsKey("Flame Color")) {
                float[] hsv = LexoraGui.colorSettings.get("Flame Color");
                if (hsv != null && hsv.length >= 3) color = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
            }
        } else if (mode.equals("Rainbow")) {
            // The hue runs a full cycle every 4 seconds. 1000 ms into the cycle gives 0.25.
            float hue = (System.currentTimeMillis() % 4000L) / 4000.0f;
            color = Color.HSBtoRGB(hue, 0.75f, 1.0f) & 0xFFFFFF;
        } else {
            int c1 = HudThemeHelper.getThemeColor1();
            int c2 = HudThemeHelper.getThemeColor2();
            // The sine is remapped to the range 0 to 1. Its period is 2π·520 ms, about 3.27
            // seconds.
            float pulse = (float)((Math.sin(System.currentTimeMillis() / 520.0) + 1.0) * 0.5);
            color = HudThemeHelper.blendWatercolor(c1, c2, pulse);
        }

        // Channels are split into the range 0 to 1. The fallback 0x8A2BE2 gives about 0.541, 0.169
        // and 0.886.
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        return new float[]{r, g, b};
    }

    /**
     * Resetting the remembered size makes the next ensureFbos rebuild both buffers even if the
     * size is unchanged.
     */
    public static void cleanupFbos() {
        if (trailFboA != null) { trailFboA.method_1238(); trailFboA = null; }
        if (trailFboB != null) { trailFboB.method_1238(); trailFboB = null; }
        lastWidth = -1;
        lastHeight = -1;
    }
}
