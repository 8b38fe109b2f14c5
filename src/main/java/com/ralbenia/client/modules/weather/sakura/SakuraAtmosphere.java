/*
 * Drives the sakura weather. tick runs each client tick: it reads WeatherModule's config,
 * refreshes the shared Config from it, and advances the falling petals and the ground leaves.
 * render draws them with the same Config. The active flag links the two, so render draws nothing
 * until a tick has found sakura mode on.
 */
package com.ralbenia.client.modules.weather.sakura;

import com.ralbenia.client.atmosphere.weather.WeatherConfig;
import com.ralbenia.client.atmosphere.weather.WeatherModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * The sakura mode's falling petals and the petals lying on the ground. While the atmosphere is on
 * in sakura mode, the config follows the sakura sliders each client tick and both are ticked and
 * drawn each world frame; leaving the mode drops them.
 */
@Environment(EnvType.CLIENT)
public final class SakuraAtmosphere {
    private static final SakuraPetalRenderer PETALS = new SakuraPetalRenderer();
    private static final SakuraGroundLeaves GROUND = new SakuraGroundLeaves();
    private static final Config CONFIG = new Config();
    /**
     * True after a tick that found sakura mode on. It lets the renderers be reset only once when
     * the mode is left, not on every tick.
     */
    private static boolean active;

    private SakuraAtmosphere() {}

    public static void tick(class_310 client) {
        WeatherConfig c = WeatherModule.config();
        if (!c.enabled || c.mode != WeatherConfig.Mode.SAKURA) {
            if (active) {
                PETALS.reset();
                GROUND.clear();
            }
            active = false;
            return;
        }
        active = true;
        CONFIG.update(c);
        PETALS.tick(client, CONFIG);
        GROUND.tick(client, CONFIG);
    }

    public static void render(class_4587 matrices, class_4184 camera, Matrix4f projectionMatrix, float tickDelta) {
        if (!active) return;
        // Ground leaves are drawn before the falling petals.
        GROUND.render(matrices, camera, CONFIG);
        PETALS.render(matrices, camera, projectionMatrix, CONFIG, tickDelta);
    }

    /**
     * The renderers' settings. Sizes and densities are multipliers around 1.0 (the sliders'
     * defaults give about that), wind and fall speed in blocks per second, colour 0xRRGGBB.
     */
    @Environment(EnvType.CLIENT)
    public static final class Config {
        public boolean groundLeaves;
        public float density;
        public int color;
        public float groundDensity;
        public float petalSize;
        public boolean bending3D;
        /**
         * update never sets pollen, windInteraction or fallSpeed, so they keep these starting
         * values.
         */
        public boolean pollen = true;
        public float wind;
        public boolean windInteraction = true;
        public float fallSpeed = 1.0f;

        /**
         * Density 60 %, size 50 % and ground life 50 % give 1.0; wind 50 % gives 1.0; the colour
         * is the hue and saturation at full brightness; flutter bends the wings.
         */
        void update(WeatherConfig c) {
            // For example, a density slider of 120 gives 2.0 and a slider of 30 gives 0.5.
            density = c.sakuraDensity / 60f;
            petalSize = c.sakuraSize / 50f;
            // A ground life of 0 turns ground leaves off; groundDensity is still set, to 0.
            groundLeaves = c.sakuraGroundLife > 0;
            groundDensity = c.sakuraGroundLife / 50f;
            wind = c.sakuraWind / 50f;
            // Hue and saturation are 0..100 sliders scaled to 0..1; for example, hue 50 becomes
            // 0.5.
            color = class_3532.method_15369(c.sakuraHue / 100f, c.sakuraSaturation / 100f, 1.0f);
            bending3D = c.sakuraFlutter > 0;
        }
    }
}
