/*
 * Turns horizontal player movement into short-lived vapor puffs and draws them each frame as one
 * full-screen pass over a copy of the main colour target. tick() owns the simulation: it ages,
 * moves and removes puffs, tracks the last position and the distance walked, and spawns a puff on
 * alternating sides each time enough distance builds up. render() only reads PUFFS: it projects
 * each live puff to screen UV, keeps the nearest sixteen, packs them into a uniform block, copies
 * the scene and draws. Settings are read from ClientData first, with LexoraGui values or built-in
 * defaults as fallback.
 */
package com.ralbenia.client.modules.glassvapor;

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

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public class GlassVapor {

    // ── Vapor puff particle ───────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class VaporPuff {
        /**
         * World position, advanced by velocity once per tick and extrapolated by tickDelta in
         * render.
         */
        public double x, y, z;
        /**
         * Per-tick velocity, multiplied by 0.95 after each move.
         */
        public double vx, vy, vz;
        /** Radius in blocks. */
        public float  baseRadius;
        /** Ellipse axis ratio. */
        public float  stretch;
        /** Ellipse rotation angle in screen space. */
        public float  angle;
        /** Wobble strength. */
        public float  wobble;
        /** Per-puff animation phase offset. */
        public float  phase;
        /** Puff tint color. */
        public float  r, g, b;
        /**
         * Age in ticks; tick() removes the puff once age reaches maxAge.
         */
        public int    age, maxAge;

        public VaporPuff(
                double x, double y, double z,
                double vx, double vy, double vz,
                float  baseRadius, float stretch, float angle, float wobble, float phase,
                float  r, float g, float b, int maxAge) {
            this.x = x; this.y = y; this.z = z;
            this.vx = vx; this.vy = vy; this.vz = vz;
            this.baseRadius = baseRadius; this.stretch = stretch;
            this.angle = angle; this.wobble = wobble; this.phase = phase;
            this.r = r; this.g = g; this.b = b;
            // maxAge is at least 1, so the age / maxAge division in render never divides by zero.
            this.age = 0; this.maxAge = Math.max(1, maxAge);
        }
    }

    // ── Static state ──────────────────────────────────────────────────────────

    private static final List<VaporPuff> PUFFS = new ArrayList<>();
    private static final Random          RNG   = new Random();

    /**
     * NaN means there is no previous sample; the next tick only records the position and spawns
     * nothing.
     */
    private static double lastPlayerX = Double.NaN;
    private static double lastPlayerY = Double.NaN;
    private static double lastPlayerZ = Double.NaN;
    /**
     * Horizontal distance walked since the last spawn, in blocks.
     */
    private static double stepAccumulator = 0.0;
    /**
     * Flips after each spawn, so successive puffs land on opposite sides.
     */
    private static boolean stepFootToggle = false;

    // Scene capture (post-FX style buffer)
    private static class_6367 sceneCopyFbo;
    /**
     * Size of the current sceneCopyFbo; -1 means none exists, which forces ensureTexture to
     * rebuild it.
     */
    private static int lastTexW = -1, lastTexH = -1;

    /**
     * A key missing from both maps counts as disabled; either map set to true enables it.
     */
    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Glass Vapor", false)
                || LexoraGui.moduleStates.getOrDefault("Glass Vapor", false);
    }

    public static void onAttack(class_1297 target, boolean isCrit) {
    }

    // ── Per-tick simulation ───────────────────────────────────────────────────

    public static void tick() {
        // Disabling drops every puff and clears tracking, so re-enabling does not count the
        // distance moved while off.
        if (!isEnabled()) {
            if (!PUFFS.isEmpty()) PUFFS.clear();
            lastPlayerX = Double.NaN;
            lastPlayerY = Double.NaN;
            lastPlayerZ = Double.NaN;
            stepAccumulator = 0.0;
            return;
        }

        class_310 mc = class_310.method_1551();
        // With field_1687 or field_1724 null there is nothing to track, so the same reset runs.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            PUFFS.clear();
            lastPlayerX = Double.NaN;
            lastPlayerY = Double.NaN;
            lastPlayerZ = Double.NaN;
            stepAccumulator = 0.0;
            return;
        }

        // Ageing comes before moving, so a puff reaching maxAge is removed without a final move;
        // removal goes through the iterator to avoid concurrent modification.
        Iterator<VaporPuff> it = PUFFS.iterator();
        while (it.hasNext()) {
            VaporPuff p = it.next();
            p.age++;
            if (p.age >= p.maxAge) {
                it.remove();
                continue;
            }

            p.x += p.vx; p.y += p.vy; p.z += p.vz;
            // Damping shrinks drift quickly: after 20 ticks speed is 0.95^20 ≈ 0.36 of its start.
            p.vx *= 0.95; p.vy *= 0.95; p.vz *= 0.95;
        }

        class_1657 player = mc.field_1724;

        // First sample after a reset just stores the position.
        if (Double.isNaN(lastPlayerX)) {
            lastPlayerX = player.method_23317();
            lastPlayerY = player.method_23318();
            lastPlayerZ = player.method_23321();
            return;
        }

        double dx = player.method_23317() - lastPlayerX;
        double dy = player.method_23318() - lastPlayerY;
        double dz = player.method_23321() - lastPlayerZ;
        // Only horizontal movement counts, so jumping or falling in place builds no steps.
        double horizDist = Math.sqrt(dx * dx + dz * dz);

        // The position is stored before the jump check, so a large move is measured once and the
        // next tick starts from the new spot.
        lastPlayerX = player.method_23317();
        lastPlayerY = player.method_23318();
        lastPlayerZ = player.method_23321();

        // Ignore teleport/respawn spikes so feet do not emit a burst of fake puffs.
        if (horizDist > 3.0) {
            stepAccumulator = 0.0;
            return;
        }

        float sizeMult   = getSizeMultiplier();
        float lifetimeSec = getLifetimeSeconds();
        // Converts seconds to ticks at 20 per second, with a floor of 10: 1.2 s gives 24 ticks and
        // 0.3 s gives 6, raised to 10.
        int baseLifetime = Math.max(10, (int)(lifetimeSec * 20f));
        float[] col      = getVaporColor();

        // Moves of 0.005 or less are ignored, so tiny jitter while standing never adds up to a
        // step.
        if (horizDist > 0.005) {
            stepAccumulator += horizDist;
            // When method_5624 returns true, puffs come more often.
            double stepInterval = player.method_5624() ? 0.38 : 0.48;

            if (stepAccumulator >= stepInterval) {
                // Keep leftover distance for smooth cadence.
                stepAccumulator -= stepInterval;
                // Spawns at most one puff per tick and drops any excess beyond one interval: with
                // interval 0.48 and an accumulator of 1.2, it falls to 0.72, which is still above
                // 0.48, so it resets to 0.
                if (stepAccumulator > stepInterval) stepAccumulator = 0.0;

                boolean isLeft = stepFootToggle;
                stepFootToggle = !stepFootToggle;

                // The method_36454 value is taken as degrees; at 0 the side vector is (-1, 0), so
                // the left puff lands at x + 0.22 and the right one at x - 0.22.
                float yawRad = (float) Math.toRadians(player.method_36454());
                double sideX = -Math.cos(yawRad);
                double sideZ = -Math.sin(yawRad);
                double footDist = 0.22;
                double puffX = player.method_23317() + (isLeft ? -footDist : footDist) * sideX;
                // Lifted 0.06 above the position in Y.
                double puffY = player.method_23318() + 0.06;
                double puffZ = player.method_23321() + (isLeft ? -footDist : footDist) * sideZ;

                // Slight sideways drift of up to ±0.003 per tick, with a rise of 0.005 to 0.011
                // per tick.
                double vx = (RNG.nextDouble() - 0.5) * 0.006;
                double vy = 0.005 + RNG.nextDouble() * 0.006;
                double vz = (RNG.nextDouble() - 0.5) * 0.006;

                // Base radius of 0.28 to 0.36 blocks, scaled by the size setting.
                float r = (0.28f + RNG.nextFloat() * 0.08f) * sizeMult;
                // Axis ratio between 0.94 and 1.08, so puffs are nearly round.
                float str = 0.94f + RNG.nextFloat() * 0.14f;
                float wob = 0.12f;

                // Caps live puffs at 30; when full, the step is still used up but nothing spawns.
                if (PUFFS.size() < 30) {
                    PUFFS.add(new VaporPuff(
                            puffX, puffY, puffZ,
                            vx, vy, vz,
                            r, str,
                            RNG.nextFloat() * (float)(Math.PI * 2), wob,
                            RNG.nextFloat() * 10f,
                            col[0], col[1], col[2],
                            baseLifetime
                    ));
                }
            }
        }
    }

    // ── Screen-space render ──────────────────────────────────────────────────

    public static void render(class_4184 camera, float tickDelta) {
        if (!isEnabled() || PUFFS.isEmpty()) return;

        class_310 mc   = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (mc.method_1522() == null) return;

        class_276 main = mc.method_1522();
        // The copy and the pass need both the colour texture and its view.
        if (main.method_30277() == null || main.method_71639() == null) return;
        int width  = main.field_1482, height = main.field_1481;
        if (width <= 0 || height <= 0) return;

        class_243 camPos = camera.method_71156();
        float fov        = mc.field_1690.method_41808().method_41753();
        // Perspective setup: the setting is read as a full vertical angle in degrees, and tan is
        // half-angle scaling for y, multiplied by aspect for x.
        float tan        = (float) Math.tan(Math.toRadians(fov) * 0.5);
        float aspect     = (float) width / height;
        // Conjugating the unit rotation inverts it, taking world-relative offsets into camera
        // space, where forward is -z.
        Quaternionf camRot = new Quaternionf(camera.method_23767()).conjugate();

        // ── Project puffs to screen space ─────────────────────────────────────
        List<ActiveElem> active = new ArrayList<>();

        for (VaporPuff p : PUFFS) {
            float progress = (float) p.age / p.maxAge;
            // Smooth vapor life: fade in gently, then dissipate.
            float env = (float) Math.sin(progress * Math.PI);
            // env = sin(progress·π) rises to 1 at mid-life and falls back: progress 0.25 gives
            // about 0.71; puffs at the very start or end are skipped.
            if (env <= 0.005f) continue;

            // Velocity times tickDelta smooths motion between ticks.
            double px = p.x + p.vx * tickDelta;
            double py = p.y + p.vy * tickDelta;
            double pz = p.z + p.vz * tickDelta;

            Vector3f rel = new Vector3f(
                    (float)(px - camPos.field_1352),
                    (float)(py - camPos.field_1351),
                    (float)(pz - camPos.field_1350));
            camRot.transform(rel);

            // Skip puffs behind near-clip threshold
            if (rel.z() >= -0.12f) continue;

            // Depth in front of the camera, always at least 0.12 here.
            float dist  = -rel.z();
            // For example, rel.x equal to dist·tan·aspect gives ndc_x 1 and u 1, the right edge; 0
            // maps to the centre, 0.5.
            float ndc_x =  rel.x() / (dist * tan * aspect);
            float ndc_y =  rel.y() / (dist * tan);
            float u     =  ndc_x * 0.5f + 0.5f;
            float v     =  ndc_y * 0.5f + 0.5f;

            // A margin of 0.35 beyond the screen keeps large puffs drawn while their centres sit
            // just off-screen.
            if (u < -0.35f || u > 1.35f || v < -0.35f || v > 1.35f) continue;

            // Project the world radius to UV size; closer puffs appear larger.
            float rUV = p.baseRadius / (dist * tan * 2f);
            // Example: radius 0.32 at depth 4 with tan 0.7 gives 0.32 / 5.6 ≈ 0.057; the cap stops
            // near puffs filling the screen and the floor drops tiny far ones.
            rUV = Math.min(rUV, 0.48f);
            if (rUV <= 0.004f) continue;

            ActiveElem e = new ActiveElem();
            e.u = u;
            e.v = v;
            e.phase = p.phase;
            e.env = env;
            e.rUV = rUV;
            e.stretch = p.stretch;
            e.angle = p.angle;
            e.wobble = p.wobble;
            e.r = p.r;
            e.g = p.g;
            e.b = p.b;
            e.dist = dist;
            active.add(e);
        }

        if (active.isEmpty()) return;

        // Nearest puffs first; only the first 16 are uploaded.
        active.sort((a, b) -> Float.compare(a.dist, b.dist));
        // At most 16 slots exist in the uniform arrays below.
        int count = Math.min(16, active.size());

        // ── Blit scene colour buffer ──────────────────────────────────────────
        ensureTexture(width, height);
        // If the copy target lacks a texture or view, nothing is drawn this frame.
        if (sceneCopyFbo == null || sceneCopyFbo.method_30277() == null || sceneCopyFbo.method_71639() == null) return;

        // Seconds, wrapped every 10,000 s to keep float precision for the animation.
        float time      = (System.currentTimeMillis() % 10_000_000L) / 1000.0f;
        float refr      = getRefraction();
        float rim       = 0.85f;
        float tint      = 0.35f;
        float chroma    = 0.01f;

        // Layout: two header vec4s, then four arrays of 16 vec4s (centres, axes, wobble, colour),
        // 66 in all; unused slots are zero.
        GpuBufferSlice configSlice = UniformPool.write(
                "GlassVaporConfig",
                LexoraPipelines.GLASS_VAPOR_CONFIG_SIZE,
                buf -> {
                    // Header: active count, aspect ratio, time and refraction strength.
                    buf.putVec4(count, aspect, time, refr);
                    buf.putVec4(rim, tint, 0.015f, chroma);
                    // Centre, phase and envelope per puff
                    for (int i = 0; i < 16; i++) {
                        if (i < count) {
                            ActiveElem e = active.get(i);
                            buf.putVec4(e.u, e.v, e.phase, e.env);
                        } else {
                            buf.putVec4(0, 0, 0, 0);
                        }
                    }
                    // Ellipse axes per puff
                    for (int i = 0; i < 16; i++) {
                        if (i < count) {
                            ActiveElem e = active.get(i);
                            float cosA = (float) Math.cos(e.angle);
                            float sinA = (float) Math.sin(e.angle);
                            // e1 is the angled major axis of length rUV·stretch and e2 the
                            // perpendicular minor axis of length rUV/stretch, so their product
                            // stays rUV²; stretch 1 gives a circle of radius rUV.
                            float e1x = cosA * e.rUV * e.stretch;
                            float e1y = sinA * e.rUV * e.stretch;
                            float e2x = -sinA * e.rUV / e.stretch;
                            float e2y =  cosA * e.rUV / e.stretch;
                            buf.putVec4(e1x, e1y, e2x, e2y);
                        } else {
                            buf.putVec4(0, 0, 0, 0);
                        }
                    }
                    // Wobble per puff
                    for (int i = 0; i < 16; i++) {
                        if (i < count) {
                            ActiveElem e = active.get(i);
                            buf.putVec4(e.wobble, 1f, 0, 0);
                        } else {
                            buf.putVec4(0, 0, 0, 0);
                        }
                    }
                    // Colour per puff
                    for (int i = 0; i < 16; i++) {
                        if (i < count) {
                            ActiveElem e = active.get(i);
                            float alpha = 1.0f;
                            buf.putVec4(e.r, e.g, e.b, alpha);
                        } else {
                            buf.putVec4(0, 0, 0, 0);
                        }
                    }
                }
        );

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The pass writes into the main target while sampling the copy, so the copy must happen
        // first and cover the full width and height.
        encoder.copyTextureToTexture(main.method_30277(), sceneCopyFbo.method_30277(), 0, 0, 0, 0, 0, width, height);

        // Empty clear values and a null depth attachment draw over the existing frame with no
        // clearing and no depth.
        try (RenderPass pass = encoder.createRenderPass(() -> "Lexora GlassVapor",
                main.method_71639(), OptionalInt.empty(),
                null, OptionalDouble.empty())) {
            pass.setPipeline(LexoraPipelines.POST_GLASS_VAPOR);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("GlassVaporConfig", configSlice);
            pass.bindTexture("Sampler0", sceneCopyFbo.method_71639(),
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            // One three-vertex draw; all puff data comes from the uniform block, not from vertex
            // data.
            pass.draw(0, 3);
        }
    }

    // ── Texture management ────────────────────────────────────────────────────

    private static void ensureTexture(int width, int height) {
        // Rebuilds only when no target exists or the frame size changed.
        if (sceneCopyFbo != null && width == lastTexW && height == lastTexH) return;
        // The old target is freed before its replacement is made.
        cleanupTexture();
        sceneCopyFbo = new class_6367("Lexora GlassVapor Scene", width, height, false);
        lastTexW = width; lastTexH = height;
    }

    /**
     * Resetting the size markers to -1 forces the next ensureTexture call to allocate again.
     */
    public static void cleanupTexture() {
        if (sceneCopyFbo != null) { sceneCopyFbo.method_1238(); sceneCopyFbo = null; }
        lastTexW = lastTexH = -1;
    }

    // ── Settings helpers ──────────────────────────────────────────────────────

    private static float getRefraction() {
        // A ClientData value wins; otherwise the LexoraGui value, then 0.04, is used.
        return ClientData.numSettings.getOrDefault(
                "Vapor Refraction",
                    LexoraGui.numSettings.getOrDefault("Vapor Refraction", 0.04f)
        ).floatValue();
    }

    private static float getSizeMultiplier() {
        return ClientData.numSettings.getOrDefault(
                "Vapor Size",
                LexoraGui.numSettings.getOrDefault("Vapor Size", 1.0f)
        ).floatValue();
    }

    private static float getLifetimeSeconds() {
        return ClientData.numSettings.getOrDefault(
                "Vapor Lifetime",
                LexoraGui.numSettings.getOrDefault("Vapor Lifetime", 1.2f)
        ).floatValue();
    }

    /**
     * Any mode other than Custom or Rainbow, including the default, uses the theme blend.
     */
    private static float[] getVaporColor() {
        String colorMode = ClientData.modeSettings.getOrDefault(
                "Vapor Color Mode",
                LexoraGui.modeSettings.getOrDefault("Vapor Color Mode", "Theme")
        );
        // Stays the fallback when Custom mode finds no usable HSV array.
        int color = 0x70A5FF;

        if (colorMode.equals("Custom")) {
            if (ClientData.colorSettings.containsKey("Vapor Color")) {
                float[] hsv = ClientData.colorSettings.get("Vapor Color");
                // HSBtoRGB sets the alpha byte; the mask keeps only RGB.
                if (hsv != null && hsv.length >= 3) color = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
            } else if (LexoraGui.colorSettings != null && LexoraGui.colorSettings.containsKey("Vapor Color")) {
                float[] hsv = LexoraGui.colorSettings.get("Vapor Color");
                if (hsv != null && hsv.length >= 3) color = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
            }
        } else if (colorMode.equals("Rainbow")) {
            // Hue completes one full cycle every 4 seconds.
            float hue = (System.currentTimeMillis() % 4000L) / 4000f;
            color = Color.HSBtoRGB(hue, 0.72f, 1f) & 0xFFFFFF;
        } else {
            // Theme: flowing watercolor pigment blend between the two theme colors.
            int c1 = HudThemeHelper.getThemeColor1();
            int c2 = HudThemeHelper.getThemeColor2();
            // pulse moves between 0 and 1 with a period of 2π·600 ms ≈ 3.8 s.
            float pulse = (float) ((Math.sin(System.currentTimeMillis() / 600.0) + 1.0) * 0.5);
            color = HudThemeHelper.blendWatercolor(c1, c2, pulse);
        }

        // Splits the packed RGB into 0 to 1 floats.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >>  8) & 0xFF) / 255f;
        float b = ( color        & 0xFF) / 255f;
        return new float[]{r, g, b};
    }

    // ── Internal data struct ──────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private static class ActiveElem {
        /**
         * A per-frame snapshot of one projected puff; dist is used only for sorting nearest first.
         */
        float u, v;
        float phase;
        float env;
        float rUV;
        float stretch;
        float angle;
        float wobble;
        float r, g, b;
        float dist;
    }
}
