/*
 * Frame-rate-independent smoothing and easing helpers for HUD animation. clampDt bounds the frame
 * time, expSmooth and snapExpSmooth move a value exponentially toward a target, and the easing
 * curves map a progress clamped to 0–1 onto a shaped output. stepHudAppear and the airy functions
 * build on these to give show/hide progress and the alpha, scale and vertical lift derived from
 * it.
 */
package com.ralbenia.client.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HudAnimHelper {

    private HudAnimHelper() {}

    /**
     * Keeps dt in (0, 0.045]: zero or negative gives 0.001 so smoothing still moves, and a 0.1 s
     * hitch is cut to 0.045 so the value does not jump.
     */
    public static float clampDt(double dtSeconds) {
        if (dtSeconds <= 0.0) return 0.001f;
        if (dtSeconds > 0.045) return 0.045f;
        return (float) dtSeconds;
    }

    public static float expSmooth(float current, float target, float speed, float dt) {
        if (Math.abs(target - current) <= 0.0001f) return target;
        // alpha = 1 − e^(−speed·dt) keeps the motion the same at any frame rate; with speed 8.5
        // and dt 0.016, alpha is about 0.127, so one step from 0 toward 1 lands near 0.127. dt is
        // floored at 0.0005.
        float alpha = 1.0f - (float) Math.exp(-speed * Math.max(0.0005f, dt));
        float next = current + (target - current) * alpha;
        if (Math.abs(target - next) <= 0.0001f) return target;
        return next;
    }

    /**
     * Like expSmooth, but snaps to the target within a caller-chosen eps instead of only 0.0001.
     */
    public static float snapExpSmooth(float current, float target, float speed, float dt, float eps) {
        if (Math.abs(target - current) <= eps) return target;
        float next = expSmooth(current, target, speed, dt);
        if (Math.abs(target - next) <= eps) return target;
        return next;
    }

    public static float easeOutCubic(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        float inv = 1.0f - t;
        return 1.0f - inv * inv * inv;
    }

    public static float easeInCubic(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        return t * t * t;
    }

    public static float easeInOutQuad(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        return t < 0.5f ? 2.0f * t * t : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 2.0) * 0.5f;
    }

    public static float easeInOutCubic(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        return t < 0.5f ? 4.0f * t * t * t : 1.0f - (float) Math.pow(-2.0f * t + 2.0f, 3.0) * 0.5f;
    }

    public static float easeOutExpo(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        // The formula would give about 0.999 at t = 1, so 1 is returned exactly.
        return t >= 1.0f ? 1.0f : 1.0f - (float) Math.pow(2.0, -10.0f * t);
    }

    public static float easeOutBack(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        float c1 = 1.70158f;
        float c3 = c1 + 1.0f;
        float u = t - 1.0f;
        // Overshoots past 1 before settling; t = 0.8 gives about 1.047.
        return 1.0f + c3 * u * u * u + c1 * u * u;
    }

    public static float easeInBack(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        float c1 = 1.70158f;
        float c3 = c1 + 1.0f;
        return c3 * t * t * t - c1 * t * t;
    }

    public static float stepHudAppear(float current, boolean visible, float dt) {
        float target = visible ? 1.0f : 0f;
        // Showing moves faster (8.5) than hiding (6.2), and values within 0.002 of the target snap
        // to it.
        float speed = visible ? 8.5f : 6.2f;
        return snapExpSmooth(current, target, speed, dt, 0.002f);
    }

    public static float airyAlpha(float progress) {
        float t = Math.max(0.0f, Math.min(1.0f, progress));
        // Smoothstep: 0 at 0, 0.5 at 0.5 and 1 at 1, with flat ends.
        return t * t * (3.0f - 2.0f * t);
    }

    public static float airyScale(float progress) {
        // Scale grows from 0.86 at progress 0 to 1.0 at progress 1.
        return 0.86f + 0.14f * easeOutCubic(progress);
    }

    public static float airyFloatY(float progress, float liftPx) {
        // The offset starts at liftPx and eases down to 0.
        return (1.0f - easeOutCubic(progress)) * liftPx;
    }
}
