/*
 * Holds the per-frame fade, time and occlusion values for the target highlight. tick must run
 * first each frame to fix dt, since setOccluded steps by that same dt. updateTarget only ever
 * replaces the target with a non-null one, so the last target stays drawable while progress falls
 * to zero. clearTarget resets target, fade and occlusion together.
 */
package com.ralbenia.client.lightning;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

/**
 * Fade and animation state of the target ESP: the last target (kept while it fades out), the
 * fade progress 0..1, the animation time in seconds and the eased alpha of the hidden pass.
 * Advanced once per frame by wall-clock time.
 */
@Environment(EnvType.CLIENT)
public final class LightningEspState {
    /** Fade speed per second: in or out over a quarter second. */
    private static final float FADE_SPEED = 4.0f;
    /** Occlusion eases toward its target at this rate per second. */
    private static final float OCCLUSION_SPEED = 6.0f;

    private class_1309 lastTarget;
    private float progress;
    private float time;
    private float occlusion;
    /**
     * Set by tick and reused by setOccluded, so calling setOccluded before the first tick moves
     * nothing.
     */
    private float dt;
    /**
     * Starting from construction time keeps the first tick's dt small.
     */
    private long lastFrame = System.currentTimeMillis();

    /**
     * A new target replaces the last one; null keeps the last one so it can fade out.
     */
    public void updateTarget(class_1309 target) {
        if (target != null) this.lastTarget = target;
    }

    /**
     * Frame step: dt is clamped to 0..0.1 s, so a stall does not jump the fade.
     */
    public void tick(boolean hasTarget) {
        long now = System.currentTimeMillis();
        // Example: a 250 ms frame counts as 0.1 s, so the fade moves by 0.4 rather than 1.0; a
        // clock going backwards counts as 0.
        this.dt = Math.min(0.1f, Math.max(0.0f, (now - this.lastFrame) / 1000.0f));
        this.lastFrame = now;
        this.time += this.dt;
        float step = this.dt * FADE_SPEED;
        // Without a target progress falls by the same step, so a full fade in or out takes at
        // least a quarter second.
        this.progress = hasTarget ? Math.min(1.0f, this.progress + step) : Math.max(0.0f, this.progress - step);
    }

    public class_1309 getLastTarget() {
        return this.lastTarget;
    }

    public float getProgress() {
        return this.progress;
    }

    public void clearTarget() {
        this.lastTarget = null;
        this.progress = 0.0f;
        this.occlusion = 0.0f;
    }

    /**
     * Moves the hidden-pass alpha toward 1 (hidden) or 0 (visible) by this frame's dt.
     */
    public void setOccluded(boolean occluded) {
        float target = occluded ? 1.0f : 0.0f;
        float step = this.dt * OCCLUSION_SPEED;
        // At 60 frames a second dt is about 0.0167, so occlusion moves about 0.1 per frame and
        // crosses from 0 to 1 in about a sixth of a second.
        this.occlusion = this.occlusion < target ? Math.min(target, this.occlusion + step) : Math.max(target, this.occlusion - step);
    }

    public float getTime() {
        return this.time;
    }

    public float getOcclusion() {
        return this.occlusion;
    }
}
