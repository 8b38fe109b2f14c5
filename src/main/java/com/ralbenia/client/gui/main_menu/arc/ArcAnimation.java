package com.ralbenia.client.gui.main_menu.arc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Easing curves, colour helpers and a damped spring for the arc menu and the loading screen.
 * Colours are ARGB; every channel, alpha included, is interpolated.
 */
@Environment(EnvType.CLIENT)
public final class ArcAnimation {
    private ArcAnimation() {}

    public static float clamp01(float t) {
        return t < 0f ? 0f : Math.min(t, 1f);
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static float easeOutCubic(float t) {
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    public static float easeInOutCubic(float t) {
        t = clamp01(t);
        if (t < 0.5f) return 4f * t * t * t;
        float u = -2f * t + 2f;
        return 1f - u * u * u / 2f;
    }

    /**
     * Overshoots past 1 (by about 10 % near t = 0.6) before settling at 1.
     */
    public static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float u = clamp01(t) - 1f;
        return 1f + c3 * u * u * u + c1 * u * u;
    }

    /**
     * Multiplies the colour's own alpha by the factor (clamped to 0..1).
     */
    public static int adjustAlpha(int argb, float factor) {
        int alpha = Math.round((argb >>> 24) * clamp01(factor));
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    public static int blendColor(int from, int to, float t) {
        t = clamp01(t);
        int a = Math.round(lerp(from >>> 24, to >>> 24, t));
        int r = Math.round(lerp(from >> 16 & 0xFF, to >> 16 & 0xFF, t));
        int g = Math.round(lerp(from >> 8 & 0xFF, to >> 8 & 0xFF, t));
        int b = Math.round(lerp(from & 0xFF, to & 0xFF, t));
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * A value pulled towards its target by a damped spring (stiffness, damping per second).
     * update integrates in steps of at most 1/240 s, so a long frame does not blow it up.
     */
    @Environment(EnvType.CLIENT)
    public static class SpringVal {
        private float value;
        private float target;
        private float velocity;
        private float stiffness = 100f;
        private float damping = 20f;

        public SpringVal(float initial) {
            this.value = initial;
            this.target = initial;
        }

        public void setParameters(float stiffness, float damping) {
            this.stiffness = stiffness;
            this.damping = damping;
        }

        public void setTarget(float target) {
            this.target = target;
        }

        /**
         * Jumps to v and stays there: value, target and rest.
         */
        public void snapTo(float v) {
            this.value = v;
            this.target = v;
            this.velocity = 0f;
        }

        public void update(float dt) {
            int steps = Math.max(1, (int) Math.ceil(dt * 240f));
            float h = dt / steps;
            for (int i = 0; i < steps; i++) {
                velocity += (stiffness * (target - value) - damping * velocity) * h;
                value += velocity * h;
            }
        }

        public float getValue() {
            return value;
        }
    }
}
