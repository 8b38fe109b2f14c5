/*
 * Simulates and draws a camera-centred cloud of falling sakura petals, flowers and pollen specks.
 * Each render call measures wall-clock frame time and advances every particle through
 * updateParticles. It then builds up to three vertex batches: two-winged petal quads, flat flower
 * quads and untextured pollen diamonds. Particles live in two reusable lists, and expired or
 * distant ones are re-seeded in place by reinitPetal and reinitPollen rather than removed. List
 * sizes change only when density, the pollen flag or reset changes them. The clock and
 * lastFrameNanos fields carry timing between frames; reset zeroes them, and tick calls reset
 * whenever the world or player field is null.
 */
package com.ralbenia.client.modules.weather.sakura;

import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class SakuraPetalRenderer {

    /**
     * Petal quads sample the left half of PETAL_TEX for one wing and the right half for the other,
     * while flower quads map FLOWER_TEX across the whole square.
     */
    private static final class_2960 PETAL_TEX = class_2960.method_60655("ralbenia", "textures/targetesp/sakura_petal.png");
    private static final class_2960 FLOWER_TEX = class_2960.method_60655("ralbenia", "textures/targetesp/sakura_flower.png");

    /**
     * Upper bounds for the density-scaled populations computed in updateParticles; both lists are
     * pre-sized to them.
     */
    private static final int MAX_PETALS = 1200;
    private static final int MAX_POLLEN = 90;

    // Petal class with orientation and physics attributes
    @Environment(EnvType.CLIENT)
    public static final class Petal {
        /**
         * Position is kept in doubles and only narrowed to float after the camera position is
         * subtracted in render.
         */
        double x, y, z, vx, vy, vz;
        /**
         * Orientation angles feed the sin/cos rotation matrix in render; for flowers, pitch and
         * roll are overwritten on every update.
         */
        float pitch, yaw, roll;
        float pitchVel, yawVel, rollVel;
        /**
         * size scales quad dimensions, while baseBend, phase and flutterFreq drive the wing fold
         * and the sideways flutter.
         */
        float size, baseBend, phase, flutterFreq;
        boolean isFlower;
        /**
         * life counts seconds up to maxLife, and together they give the 0.8 s fade-in and fade-out
         * applied to alpha.
         */
        float r, g, b, alpha, life, maxLife;
    }

    // Pollen class for small dust-like particles
    @Environment(EnvType.CLIENT)
    public static final class Pollen {
        double x, y, z, vx, vy, vz;
        /**
         * Pollen moves by a fixed drift formula in updateParticles, so only position and life
         * change from frame to frame.
         */
        float size, phase, alpha, life, maxLife;
    }

    private final List<Petal> petals = new ArrayList<>(MAX_PETALS);
    private final List<Pollen> pollenList = new ArrayList<>(MAX_POLLEN);
    private final Random random = new Random();
    /**
     * Zero means no frame has been measured yet, which makes the next render take a zero-length
     * first step.
     */
    private long lastFrameNanos = 0;
    /**
     * Seconds of accumulated, clamped frame time; it drives every sine-based flutter, gust and
     * shimmer.
     */
    private float clock = 0.0f;

    /**
     * Drops all particles and timing state; the next render refills both lists with randomized
     * ages through updateParticles.
     */
    public void reset() {
        petals.clear();
        pollenList.clear();
        lastFrameNanos = 0;
        clock = 0.0f;
    }

    /**
     * Particles are advanced in render rather than here; this only clears state when the world or
     * player field is null, so a new world starts with a fresh population.
     */
    public void tick(class_310 mc, SakuraAtmosphere.Config config) {
        if (mc.field_1687 == null || mc.field_1724 == null) {
            reset();
        }
    }

    /**
     * Each vertex position is the particle position minus the camera position, transformed by the
     * pose matrix from the stack. Returns early when the world or camera is missing.
     */
    public void render(class_4587 matrices, class_4184 camera, Matrix4f projectionMatrix, SakuraAtmosphere.Config config, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || camera == null) return;

        // High-precision frame time delta and clock tracking
        long now = System.nanoTime();
        if (lastFrameNanos == 0L) lastFrameNanos = now;
        // Converts nanoseconds to seconds; on the first frame now equals lastFrameNanos, which
        // gives 0.
        float dt = (float) ((now - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = now;
        // After a 2 s stall the raw 2.0 becomes 0.05, and the first frame's 0 becomes 0.001, so
        // physics never takes a step longer than 50 ms.
        dt = class_3532.method_15363(dt, 0.001f, 0.05f); // Clamp delta time
        clock += dt;

        class_243 cam = camera.method_71156();

        // Step 1: Run physics updates on all particles
        updateParticles(mc, cam, config, dt);

        if (petals.isEmpty() && pollenList.isEmpty()) return;

        Matrix4f matrix = matrices.method_23760().method_23761();
        double camX = cam.field_1352;
        double camY = cam.field_1351;
        double camZ = cam.field_1350;

        // ── Pass 1: Render petal quads (two wings each) ──
        RenderPipeline texPipeline = LexoraPipelines.getDynamic(
            LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
            VertexFormat.class_5596.field_27382,
            LexoraPipelines.BlendKind.TRANSLUCENT,
            LexoraPipelines.DepthKind.LEQUAL,
            false,
            false
        );

        // Petal vertices carry position, UV and colour, matching the POSITION_TEXTURE_COLOR shader
        // kind of texPipeline.
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        int petalQuads = 0;
        for (Petal p : petals) {
            if (p.isFlower) continue;

            // Fade ramps alpha in over the first 0.8 s of life and out over the last 0.8 s; with
            // maxLife 20 and life 0.4 the factor is min(0.5, 24.5) = 0.5.
            float fade = class_3532.method_15363(Math.min(p.life / 0.8f, (p.maxLife - p.life) / 0.8f), 0.0f, 1.0f);
            float a = p.alpha * fade;
            // Skips petals whose faded alpha would be invisible, such as those in their first
            // frame after respawning with life 0.
            if (a <= 0.01f) continue;

            // Build the rotation matrix from pitch, yaw and roll
            float cp = class_3532.method_15362(p.pitch);
            float sp = class_3532.method_15374(p.pitch);
            float cy = class_3532.method_15362(p.yaw);
            float sy = class_3532.method_15374(p.yaw);
            float cr = class_3532.method_15362(p.roll);
            float sr = class_3532.method_15374(p.roll);

            // The columns of this matrix are the petal's local axes: column 0 spans the width,
            // column 1 the length and column 2 the fold direction.
            float m00 = cy * cr + sy * sp * sr;
            float m01 = -cy * sr + sy * sp * cr;
            float m02 = sy * cp;

            float m10 = cp * sr;
            float m11 = cp * cr;
            float m12 = -sp;

            float m20 = -sy * cr + cy * sp * sr;
            float m21 = sy * sr + cy * sp * cr;
            float m22 = cy * cp;

            // Petal dimensions
            float len = 0.38f * p.size;
            float halfLen = len * 0.5f;
            float width = 0.28f * p.size;
            float halfWidth = width * 0.5f;

            // Animate wing bending with flutter and fall speed
            float bendFactor = 0.0f;
            if (config.bending3D) {
                // The fold grows with the per-petal base bend, oscillates at flutterFreq and
                // deepens with vertical speed; for baseBend 0.4, a sine of 0 and vy -1.0 it is 0.4
                // + 0.08 = 0.48.
                bendFactor = p.baseBend + 0.12f * class_3532.method_15374(clock * p.flutterFreq + p.phase) + Math.abs((float) p.vy) * 0.08f;
            }
            // Outer wing edges are lifted by zWing along the third local axis while the spine
            // stays at zero, forming a V-shaped fold; 0.48 times a halfWidth of 0.14 gives about
            // 0.067.
            float zWing = bendFactor * halfWidth;

            // Subtracting the camera in double precision before narrowing to float keeps the
            // vertex coordinates small.
            float px = (float) (p.x - camX);
            float py = (float) (p.y - camY);
            float pz = (float) (p.z - camZ);

            // Camera-relative corner positions; each wing maps to one half of the texture
            // Left wing vertices: v0, v1, v2, v3
            float v0x = px + (m00 * -halfWidth + m01 * -halfLen + m02 * zWing);
            float v0y = py + (m10 * -halfWidth + m11 * -halfLen + m12 * zWing);
            float v0z = pz + (m20 * -halfWidth + m21 * -halfLen + m22 * zWing);

            // v1 and v2 sit on the spine at the two ends of the length axis and are shared by both
            // wings.
            float v1x = px + (m01 * -halfLen);
            float v1y = py + (m11 * -halfLen);
            float v1z = pz + (m21 * -halfLen);

            float v2x = px + (m01 * halfLen);
            float v2y = py + (m11 * halfLen);
            float v2z = pz + (m21 * halfLen);

            float v3x = px + (m00 * -halfWidth + m01 * halfLen + m02 * zWing);
            float v3y = py + (m10 * -halfWidth + m11 * halfLen + m12 * zWing);
            float v3z = pz + (m20 * -halfWidth + m21 * halfLen + m22 * zWing);

            // Right wing vertices: v1, v4, v5, v2
            float v4x = px + (m00 * halfWidth + m01 * -halfLen + m02 * zWing);
            float v4y = py + (m10 * halfWidth + m11 * -halfLen + m12 * zWing);
            float v4z = pz + (m20 * halfWidth + m21 * -halfLen + m22 * zWing);

            float v5x = px + (m00 * halfWidth + m01 * halfLen + m02 * zWing);
            float v5y = py + (m10 * halfWidth + m11 * halfLen + m12 * zWing);
            float v5z = pz + (m20 * halfWidth + m21 * halfLen + m22 * zWing);

            // Emit Quad 1: Left wing (v0, v1, v2, v3)
            buffer.method_22918(matrix, v0x, v0y, v0z).method_22913(0.0f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v1x, v1y, v1z).method_22913(0.5f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v2x, v2y, v2z).method_22913(0.5f, 1.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v3x, v3y, v3z).method_22913(0.0f, 1.0f).method_22915(p.r, p.g, p.b, a);

            // Emit Quad 2: Right wing (v1, v4, v5, v2)
            buffer.method_22918(matrix, v1x, v1y, v1z).method_22913(0.5f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v4x, v4y, v4z).method_22913(1.0f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v5x, v5y, v5z).method_22913(1.0f, 1.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, v2x, v2y, v2z).method_22913(0.5f, 1.0f).method_22915(p.r, p.g, p.b, a);

            petalQuads += 2;
        }
        // The builder result is drawn only if at least one quad was written; otherwise it is
        // closed without drawing.
        class_9801 built = buffer.method_60794();
        if (built != null) {
            if (petalQuads > 0) {
                WorldDrawHelper.draw(built, texPipeline, PETAL_TEX, true);
            } else {
                built.close();
            }
        }

        // ── Pass 2: Render flower quads ──
        buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        int flowerQuads = 0;
        for (Petal p : petals) {
            if (!p.isFlower) continue;

            float fade = class_3532.method_15363(Math.min(p.life / 0.8f, (p.maxLife - p.life) / 0.8f), 0.0f, 1.0f);
            float a = p.alpha * fade;
            if (a <= 0.01f) continue;

            // Build the rotation matrix from pitch, yaw and roll
            float cp = class_3532.method_15362(p.pitch);
            float sp = class_3532.method_15374(p.pitch);
            float cy = class_3532.method_15362(p.yaw);
            float sy = class_3532.method_15374(p.yaw);
            float cr = class_3532.method_15362(p.roll);
            float sr = class_3532.method_15374(p.roll);

            float m00 = cy * cr + sy * sp * sr;
            float m01 = -cy * sr + sy * sp * cr;
            float m10 = cp * sr;
            float m11 = cp * cr;
            float m20 = -sy * cr + cy * sp * sr;
            float m21 = sy * sr + cy * sp * cr;

            // Flowers are flat squares in the local width-length plane with side 0.44 × size; they
            // have no fold, so the third matrix column is not computed.
            float hs = 0.22f * p.size;

            float px = (float) (p.x - camX);
            float py = (float) (p.y - camY);
            float pz = (float) (p.z - camZ);

            // Compute quad corners in the local XY plane
            float x0 = px + (m00 * -hs + m01 * -hs);
            float y0 = py + (m10 * -hs + m11 * -hs);
            float z0 = pz + (m20 * -hs + m21 * -hs);

            float x1 = px + (m00 * hs + m01 * -hs);
            float y1 = py + (m10 * hs + m11 * -hs);
            float z1 = pz + (m20 * hs + m21 * -hs);

            float x2 = px + (m00 * hs + m01 * hs);
            float y2 = py + (m10 * hs + m11 * hs);
            float z2 = pz + (m20 * hs + m21 * hs);

            float x3 = px + (m00 * -hs + m01 * hs);
            float y3 = py + (m10 * -hs + m11 * hs);
            float z3 = pz + (m20 * -hs + m21 * hs);

            // Unlike petals, each flower maps the whole texture once across the square.
            buffer.method_22918(matrix, x0, y0, z0).method_22913(0.0f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, x1, y1, z1).method_22913(1.0f, 0.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, x2, y2, z2).method_22913(1.0f, 1.0f).method_22915(p.r, p.g, p.b, a);
            buffer.method_22918(matrix, x3, y3, z3).method_22913(0.0f, 1.0f).method_22915(p.r, p.g, p.b, a);

            flowerQuads++;
        }
        built = buffer.method_60794();
        if (built != null) {
            if (flowerQuads > 0) {
                WorldDrawHelper.draw(built, texPipeline, FLOWER_TEX, true);
            } else {
                built.close();
            }
        }

        // ── Pass 3: Render pollen particles ──
        if (config.pollen && !pollenList.isEmpty()) {
            // Pollen vertices carry only position and colour, matching the POSITION_COLOR pipeline
            // used below.
            buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1576);
            int pollenCount = 0;
            for (Pollen pl : pollenList) {
                // shimmer swings between -0.2 and 1.0; during the negative part of the cycle alpha
                // falls below the cutoff and the speck blinks out.
                float shimmer = 0.4f + 0.6f * class_3532.method_15374(clock * 4.2f + pl.phase);
                float fade = class_3532.method_15363(Math.min(pl.life / 0.8f, (pl.maxLife - pl.life) / 0.8f), 0.0f, 1.0f);
                float a = pl.alpha * shimmer * fade;
                if (a <= 0.01f) continue;

                float px = (float) (pl.x - camX);
                float py = (float) (pl.y - camY);
                float pz = (float) (pl.z - camZ);
                float sz = pl.size;

                // All pollen uses one fixed pale tint, independent of config.color.
                float pr = 1.0f, pg = 0.88f, pb = 0.93f;

                // Four points at ±sz on the first two world axes form a diamond facing along the
                // third axis; it is not turned toward the camera.
                buffer.method_22918(matrix, px - sz, py, pz).method_22915(pr, pg, pb, a);
                buffer.method_22918(matrix, px, py + sz, pz).method_22915(pr, pg, pb, a);
                buffer.method_22918(matrix, px + sz, py, pz).method_22915(pr, pg, pb, a);
                buffer.method_22918(matrix, px, py - sz, pz).method_22915(pr, pg, pb, a);
                pollenCount++;
            }
            built = buffer.method_60794();
            if (built != null) {
                if (pollenCount > 0) {
                    WorldDrawHelper.draw(built, LexoraPipelines.getDynamic(
                        LexoraPipelines.ShaderKind.POSITION_COLOR,
                        VertexFormat.class_5596.field_27382,
                        LexoraPipelines.BlendKind.TRANSLUCENT,
                        LexoraPipelines.DepthKind.LEQUAL,
                        false,
                        false
                    ));
                } else {
                    built.close();
                }
            }
        }
    }

    /**
     * Brings both lists to their density targets, then integrates petals and pollen for dt
     * seconds. Motion comes from wind, gusts, an orientation-dependent fall speed and an optional
     * player push, and any particle that expires or leaves the area around cam is recycled.
     */
    private void updateParticles(class_310 mc, class_243 cam, SakuraAtmosphere.Config config, float dt) {
        class_638 world = mc.field_1687;
        class_1657 player = mc.field_1724;
        if (world == null) return;

        // Scale petal populations to density setting (up to a maximum of 1200 particles)
        int targetPetals = class_3532.method_15340((int)(480 * config.density), 120, MAX_PETALS);
        while (petals.size() < targetPetals) petals.add(createPetal(cam, config, true));
        while (petals.size() > targetPetals) petals.remove(petals.size() - 1);

        if (config.pollen) {
            // At density 1.0 this gives 55 specks, within the bounds 15 and MAX_POLLEN.
            int targetPollen = class_3532.method_15340((int)(55 * config.density), 15, MAX_POLLEN);
            while (pollenList.size() < targetPollen) pollenList.add(createPollen(cam, config, true));
            while (pollenList.size() > targetPollen) pollenList.remove(pollenList.size() - 1);
        } else {
            pollenList.clear();
        }

        // Calculate gust factor based on sine frequencies to simulate soft atmospheric gusts
        float gustWave = Math.max(0.0f, (float)Math.sin(clock * 0.38f) * 0.75f + (float)Math.sin(clock * 0.81f) * 0.35f);
        // With wind 1.0 the base is 0.65 and 0.4 per second, and at peak gust the first component
        // reaches about 2.37.
        float baseWindX = 0.65f * config.wind;
        float baseWindZ = 0.4f * config.wind;
        float totalWindX = baseWindX * (1.0f + gustWave * 2.4f);
        float totalWindZ = baseWindZ * (1.0f + gustWave * 2.4f);

        // Gather player physical properties for interactive collision dispersal
        boolean playerMoving = false;
        double plX = 0.0, plY = 0.0, plZ = 0.0;
        if (config.windInteraction && player != null) {
            double pSpeed = player.method_18798().method_37267();
            // The push applies only while the player's speed exceeds 0.06 or method_5624 returns
            // true; plY is raised 1.0 above the value from method_23318.
            if (pSpeed > 0.06 || player.method_5624()) {
                playerMoving = true;
                plX = player.method_23317();
                plY = player.method_23318() + 1.0;
                plZ = player.method_23321();
            }
        }

        // The despawn radius follows density within 20 to 36; at density 1.0 the radius is 28 and
        // maxDistSq is 34² = 1156.
        float radius = class_3532.method_15363(28.0f * config.density, 20.0f, 36.0f);
        float maxDistSq = (radius + 6.0f) * (radius + 6.0f);

        // Petal physics updates & damped rotation drift
        for (int i = 0; i < petals.size(); i++) {
            Petal p = petals.get(i);
            p.life += dt;

            // Determine fall speed based on body orientation tilt.
            // A flat, horizontal petal falls slower,
            // while an upright tilted petal falls faster.
            float cosP = class_3532.method_15362(p.pitch);
            float cosR = class_3532.method_15362(p.roll);
            // lift is 1 when pitch and roll are near zero and 0 when the petal stands on edge.
            // That gives 0.42 + 0.58 × 0.35 ≈ 0.62 of config.fallSpeed for a flat petal and the
            // full fallSpeed on edge.
            float lift = Math.abs(cosP * cosR);
            float fallSpeed = config.fallSpeed * (0.42f + 0.58f * (1.0f - lift * 0.65f));

            // Per-petal flutter adds a sway of up to 0.55 and 0.4 to the wind target, with a
            // slightly slower frequency on the second axis so the path curves.
            float flutterX = (float) Math.sin(clock * p.flutterFreq + p.phase) * 0.55f;
            float flutterZ = (float) Math.cos(clock * (p.flutterFreq * 0.82f) + p.phase * 1.4f) * 0.4f;

            // Interpolate toward target velocities to create soft aerodynamics inertia
            p.vx = class_3532.method_16439(3.2f * dt, (float) p.vx, totalWindX + flutterX);
            p.vz = class_3532.method_16439(3.2f * dt, (float) p.vz, totalWindZ + flutterZ);
            p.vy = class_3532.method_16439(4.0f * dt, (float) p.vy, -fallSpeed);

            // Push out of player bounding region to create a dispersive air disturbance
            if (playerMoving) {
                double dx = p.x - plX;
                double dy = p.y - plY;
                double dz = p.z - plZ;
                double dSq = dx * dx + dy * dy + dz * dz;
                // The upper bound limits the push to within about 3.46, and the lower bound avoids
                // dividing by a near-zero distance. At dist 1.0, push is (1 - 1/3.5) × 2.2 ≈ 1.57,
                // applied outward horizontally and as an upward kick 1.4 times as strong.
                if (dSq < 12.0 && dSq > 0.05) {
                    double dist = Math.sqrt(dSq);
                    double push = (1.0 - dist / 3.5) * 2.2;
                    p.vx += (dx / dist) * push * dt;
                    p.vz += (dz / dist) * push * dt;
                    p.vy += 1.4 * push * dt;
                    // Disrupt rotation axis on collision
                    p.pitchVel += 3.5f * (float)push * dt;
                    p.rollVel += 4.2f * (float)push * dt;
                }
            }

            // Position is integrated after every velocity change, so the player push takes effect
            // in the same frame.
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            p.z += p.vz * dt;

            // Apply orientation spins
            p.pitch += p.pitchVel * dt;
            p.roll += p.rollVel * dt;
            p.yaw += p.yawVel * dt;

            // Flowers spin around yaw and wobble; petals tumble
            if (p.isFlower) {
                // Yaw turns at between 2.6 and about 6.12 radians per second depending on the
                // gust, plus yawVel.
                p.yaw += (2.6f + gustWave * 3.2f) * dt;
                p.pitch = 0.22f * class_3532.method_15374(clock * 1.8f + p.phase); // Gentle wobble
                p.roll = 0.22f * class_3532.method_15362(clock * 1.5f + p.phase);  // Gentle sway
            } else {
                p.pitchVel += class_3532.method_15374(clock * 2.1f + p.phase) * (1.2f + gustWave * 2.5f) * dt;
                p.rollVel += class_3532.method_15362(clock * 2.5f + p.phase) * (1.2f + gustWave * 2.5f) * dt;

                // Apply dampening to rotation to prevent runaway tumbling
                p.pitchVel *= (1.0f - dt * 1.1f);
                p.rollVel *= (1.0f - dt * 1.1f);
            }

            double dx = p.x - cam.field_1352;
            double dy = p.y - cam.field_1351;
            double dz = p.z - cam.field_1350;

            // The petal is recycled in place with randomizeAge false, so the replacement starts at
            // life 0 in the spawn band above the camera.
            if (p.life >= p.maxLife || (dx * dx + dz * dz) > maxDistSq || dy < -16.0) {
                reinitPetal(p, cam, config, false);
            }
        }

        // Pollen physics updates
        for (int i = 0; i < pollenList.size(); i++) {
            Pollen pl = pollenList.get(i);
            pl.life += dt;
            // Pollen drifts at half the current wind plus a slow wobble; vertical speed ranges
            // from -0.30 to 0.06, so specks mostly sink but can briefly rise.
            pl.x += (totalWindX * 0.5f + 0.15f * class_3532.method_15374(clock * 1.2f + pl.phase)) * dt;
            pl.y += (-0.12f + 0.18f * class_3532.method_15362(clock * 1.5f + pl.phase)) * dt;
            pl.z += (totalWindZ * 0.5f + 0.15f * class_3532.method_15362(clock * 1.1f + pl.phase)) * dt;

            double dx = pl.x - cam.field_1352;
            double dy = pl.y - cam.field_1351;
            double dz = pl.z - cam.field_1350;

            // Pollen uses the same horizontal despawn distance as petals but a lower limit of 12
            // below the camera.
            if (pl.life >= pl.maxLife || (dx * dx + dz * dz) > maxDistSq || dy < -12.0) {
                reinitPollen(pl, cam, config, false);
            }
        }
    }

    private Petal createPetal(class_243 cam, SakuraAtmosphere.Config config, boolean randomizeAge) {
        Petal p = new Petal();
        reinitPetal(p, cam, config, randomizeAge);
        return p;
    }

    /**
     * Places a petal on a disk around the camera and resets every field. updateParticles passes
     * randomizeAge true only when filling the list and false when recycling.
     */
    private void reinitPetal(Petal p, class_243 cam, SakuraAtmosphere.Config config, boolean randomizeAge) {
        // Uses bounds 18 to 36, unlike the 20 to 36 despawn radius in updateParticles; at density
        // 1.0 both give 28.
        float radius = class_3532.method_15363(28.0f * config.density, 18.0f, 36.0f);
        double angle = random.nextDouble() * Math.PI * 2.0;
        // Taking the square root of a uniform value spreads spawns evenly over the disk's area
        // instead of bunching them at the centre.
        double dist = Math.sqrt(random.nextDouble()) * radius;

        // Offset the spawn area upwind, scaled by wind strength
        double upwindBiasX = -0.45 * radius * config.wind;
        double upwindBiasZ = -0.25 * radius * config.wind;

        p.x = cam.field_1352 + Math.cos(angle) * dist + upwindBiasX;
        p.z = cam.field_1350 + Math.sin(angle) * dist + upwindBiasZ;

        float spawnH = 16.0f;
        // If randomizeAge, spread the petals vertically so they do not start from one unified plane
        p.y = randomizeAge ? cam.field_1351 - 8.0 + random.nextDouble() * 24.0 : cam.field_1351 + spawnH + random.nextDouble() * 6.0;

        p.vx = 0.5f * config.wind;
        p.vz = 0.3f * config.wind;
        p.vy = -0.6f * config.fallSpeed;

        // Orient petals at entirely random starting angles
        p.pitch = random.nextFloat() * 6.2831855f;
        p.yaw = random.nextFloat() * 6.2831855f;
        p.roll = random.nextFloat() * 6.2831855f;

        // Random inertial rotational velocities around axes
        p.pitchVel = (random.nextFloat() - 0.5f) * 2.2f;
        p.yawVel = (random.nextFloat() - 0.5f) * 1.8f;
        p.rollVel = (random.nextFloat() - 0.5f) * 2.5f;

        // Size varies from 0.85 to 1.30 times config.petalSize.
        p.size = (0.85f + random.nextFloat() * 0.45f) * config.petalSize;
        p.baseBend = 0.35f + random.nextFloat() * 0.25f;
        p.phase = random.nextFloat() * 100.0f;
        p.flutterFreq = 2.8f + random.nextFloat() * 1.4f;

        // Select if it's a flower (approx 16% chance)
        p.isFlower = random.nextFloat() < 0.16f;

        // config.color is unpacked as 0xRRGGBB; for example 0xFFB7C5 gives r 1.0, g ≈ 0.718 and b
        // ≈ 0.773.
        float baseR = ((config.color >> 16) & 0xFF) / 255.0f;
        float baseG = ((config.color >> 8) & 0xFF) / 255.0f;
        float baseB = (config.color & 0xFF) / 255.0f;

        // Slightly randomize the tint
        float jitter = (random.nextFloat() - 0.5f) * 0.08f;
        p.r = class_3532.method_15363(baseR + jitter, 0.0f, 1.0f);
        p.g = class_3532.method_15363(baseG + jitter * 0.5f, 0.0f, 1.0f);
        p.b = class_3532.method_15363(baseB + jitter * 0.8f, 0.0f, 1.0f);

        p.alpha = 0.88f + random.nextFloat() * 0.1f;
        // Lifetime runs from 18 to 30 s, and a random starting life on the initial fill staggers
        // expiry so the population does not respawn all at once.
        p.maxLife = 18.0f + random.nextFloat() * 12.0f;
        p.life = randomizeAge ? random.nextFloat() * p.maxLife : 0.0f;
    }

    private Pollen createPollen(class_243 cam, SakuraAtmosphere.Config config, boolean randomizeAge) {
        Pollen pl = new Pollen();
        reinitPollen(pl, cam, config, randomizeAge);
        return pl;
    }

    /**
     * Pollen spawns on a smaller disk of radius 12 to 26 with no upwind offset, from 4 below to 10
     * above the camera.
     */
    private void reinitPollen(Pollen pl, class_243 cam, SakuraAtmosphere.Config config, boolean randomizeAge) {
        float radius = class_3532.method_15363(20.0f * config.density, 12.0f, 26.0f);
        double angle = random.nextDouble() * Math.PI * 2.0;
        double dist = Math.sqrt(random.nextDouble()) * radius;

        pl.x = cam.field_1352 + Math.cos(angle) * dist;
        pl.z = cam.field_1350 + Math.sin(angle) * dist;
        pl.y = cam.field_1351 - 4.0 + random.nextDouble() * 14.0;

        // Half-extent from 0.025 to 0.06, used directly as the diamond's corner offset in render.
        pl.size = 0.025f + random.nextFloat() * 0.035f;
        pl.phase = random.nextFloat() * 50.0f;
        pl.alpha = 0.65f + random.nextFloat() * 0.3f;
        // Lifetime runs from 8 to 14 s, with the same randomized-age rule as petals.
        pl.maxLife = 8.0f + random.nextFloat() * 6.0f;
        pl.life = randomizeAge ? random.nextFloat() * pl.maxLife : 0.0f;
    }
}
