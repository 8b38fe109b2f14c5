/*
 * Models one portal's life by the wall clock: an opening scale counted from spawnTime, then, once
 * startClosing is called, a shrink counted from closeTime. isExpired tells the owner when to drop
 * the portal. tickParticles, called once per tick, spawns and ages PortalParticle objects whose
 * positions lie on an ellipse in the portal's local plane.
 */
package com.ralbenia.client.portalgun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * One portal: where it sits on a block face, its open and close animation, its lifetime in
 * seconds and the swirl particles drawn in its own (rotated, scaled) frame.
 */
@Environment(EnvType.CLIENT)
public class PortalInstance {
    private static final long OPEN_MS = 400L;
    private static final long CLOSE_MS = 350L;
    /**
     * Shared by every portal and every particle.
     */
    private static final Random RANDOM = new Random();

    public final class_243 pos;
    public final class_243 normal;
    public final float yaw;
    public final float pitch;
    public final int id;
    public boolean forceLifetime;
    public boolean closing;
    public boolean closeSoundPlayed;
    public final List<PortalParticle> particles = new ArrayList<>();

    private final float lifetime;
    /**
     * Set at construction, so both the open animation and the lifetime run from the moment the
     * object is made.
     */
    private final long spawnTime = System.currentTimeMillis();
    private long closeTime;
    private float scaleAtClose;

    public PortalInstance(class_243 pos, class_243 normal, float yaw, float pitch, float lifetime, int id) {
        this.pos = pos;
        this.normal = normal;
        this.yaw = yaw;
        this.pitch = pitch;
        this.lifetime = lifetime;
        this.id = id;
    }

    public void startClosing() {
        // Later calls are ignored, so closeTime and scaleAtClose are never reset.
        if (closing) return;
        // The scale is captured so that a portal closed while still opening shrinks from its
        // current size, not from full size.
        scaleAtClose = getScale();
        closing = true;
        closeTime = System.currentTimeMillis();
    }

    /**
     * Before closing: its lifetime has passed. While closing: the close animation has ended.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Lifetime is in seconds, so 5.0 expires 5 000 ms after spawn. Once closing, the portal
        // expires 350 ms after closeTime, whatever its lifetime.
        return closing ? now - closeTime >= CLOSE_MS : now - spawnTime >= (long) (lifetime * 1000.0f);
    }

    /**
     * 0..1: eases open over 0.4 s, shrinks to nothing over 0.35 s once closing.
     */
    public float getScale() {
        long now = System.currentTimeMillis();
        // For example, a portal closed at scale 0.75 is at 0.75 × 0.5 = 0.375 after 175 ms, and at
        // 0 from 350 ms on.
        if (closing) return scaleAtClose * Math.max(0.0f, 1.0f - (now - closeTime) / (float) CLOSE_MS);
        float t = Math.min(1.0f, (now - spawnTime) / (float) OPEN_MS);
        // Ease-out: at 200 ms, t = 0.5 and the scale is 1 - 0.25 = 0.75.
        return 1.0f - (1.0f - t) * (1.0f - t);
    }

    /**
     * Per tick: two new particles on the rim while open; each spirals inward and fades out.
     */
    public void tickParticles() {
        Iterator<PortalParticle> it = particles.iterator();
        while (it.hasNext()) {
            PortalParticle p = it.next();
            if (!p.tick()) it.remove();
        }
        if (closing) return;
        // Two new particles per tick with a 20-tick life keep at most 40 alive while open. Once
        // closing, the rest fade out within 20 ticks.
        for (int i = 0; i < 2; i++) particles.add(new PortalParticle(RANDOM.nextFloat() * (float) (Math.PI * 2)));
    }

    @Environment(EnvType.CLIENT)
    public static class PortalParticle {
        private static final int LIFE = 20;
        public float x, y, z;
        public float size;
        public float alpha;
        private float angle;
        /**
         * Each particle starts on the rim, an ellipse with half-extents 1.15 wide and 1.65 tall,
         * which radius then shrinks.
         */
        private float radius = 1.0f;
        private int age;

        PortalParticle(float angle) {
            this.angle = angle;
            this.size = 0.05f + RANDOM.nextFloat() * 0.05f;
            place();
        }

        private void place() {
            x = (float) Math.cos(angle) * 1.15f * radius;
            y = (float) Math.sin(angle) * 1.65f * radius;
            z = 0.05f;
            // Alpha falls linearly with age, from 1 at spawn to 0.05 at age 19.
            alpha = 1.0f - age / (float) LIFE;
        }

        /** False once it has faded out. */
        boolean tick() {
            age++;
            angle += 0.25f;
            // After 20 ticks the radius is 0.93^20 ≈ 0.23 and the angle has turned 5 radians.
            radius *= 0.93f;
            place();
            return age < LIFE;
        }
    }
}
