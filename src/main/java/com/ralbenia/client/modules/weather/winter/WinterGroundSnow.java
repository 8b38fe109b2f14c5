/*
 * Draws a thin layer of snow or frost over the ground in a 22-block circle around the camera.
 * render() rebuilds a cached list of quads through updateSurfaceMesh when the camera has moved
 * past set distances, when 1.2 seconds have passed, or after clear(). It then sends each quad to
 * one buffer with a colour, an alpha that fades with distance and a twinkle on frost quads. The
 * shared instance owns this cache, and the fixed pipeline below draws the buffer.
 */
package com.ralbenia.client.modules.weather.winter;

import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class WinterGroundSnow {

    /**
     * Texture drawn on every quad; the UVs are world x and z times 0.5, so one copy of it spans
     * two blocks.
     */
    private static final class_2960 SNOW_COVER_TEX =
            class_2960.method_60655("ralbenia", "textures/particles/snow_cover.png");

    /**
     * Translucent pipeline that tests depth with LEQUAL but writes no depth and culls no faces.
     * The negative depth bias, together with the 0.012 lift on each quad, keeps the snow from
     * flickering against the block top under it.
     */
    private static final RenderPipeline SNOW_GROUND_PIPELINE =
            class_10799.method_67887(
                    RenderPipeline.builder(class_10799.field_60125)
                            .withLocation(class_2960.method_60655("ralbenia", "pipeline/winter_ground_snow"))
                            .withVertexShader("core/position_tex_color")
                            .withFragmentShader("core/position_tex_color")
                            .withSampler("Sampler0")
                            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                            .withBlend(BlendFunction.TRANSLUCENT)
                            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                            .withDepthWrite(false)
                            .withCull(false)
                            .withDepthBias(-1.0f, -10.0f)
                            .build()
            );

    /**
     * Single shared instance; the private constructor means the cache below exists once.
     */
    private static final WinterGroundSnow INSTANCE = new WinterGroundSnow();

    public static WinterGroundSnow getInstance() {
        return INSTANCE;
    }

    private WinterGroundSnow() {
    }

    /**
     * One flat square in world coordinates from (x0, z0) to (x1, z1) at height y. lightShade
     * scales its RGB, and isFrost picks the frost or snow colour.
     */
    @Environment(EnvType.CLIENT)
    private static final class SnowQuad {
        float x0;
        float z0;
        float x1;
        float z1;
        float y;
        float lightShade;
        boolean isFrost;
    }

    /**
     * Emptied and refilled as a whole by updateSurfaceMesh. The scan circle fits in a 45×45 grid,
     * so at most 2025 entries are added and the capacity of 2048 covers them.
     */
    private final List<SnowQuad> cachedQuads = new ArrayList<>(2048);
    /**
     * NaN means no scan since start or since clear(), which forces the next render to rescan.
     */
    private double lastScanX = Double.NaN;
    private double lastScanY = Double.NaN;
    private double lastScanZ = Double.NaN;
    private long lastScanTime = 0L;

    /**
     * Empties the cache so the next render rescans; lastScanTime is kept, but the NaN position
     * alone triggers the rescan.
     */
    public void clear() {
        cachedQuads.clear();
        lastScanX = Double.NaN;
        lastScanY = Double.NaN;
        lastScanZ = Double.NaN;
    }

    /**
     * Does nothing until a client instance, its two required fields and a camera are present.
     */
    public void render(class_4587 matrices, class_4184 camera, Matrix4f projectionMatrix, WinterSnowfall.Config config) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null || mc.field_1724 == null || camera == null) return;

        class_243 camPos = camera.method_71156();
        long now = System.currentTimeMillis();

        // Rescan the surface when the camera has moved far enough or the cached mesh is too old
        if (Double.isNaN(lastScanX)
                || Math.abs(camPos.field_1352 - lastScanX) > 1.2
                || Math.abs(camPos.field_1351 - lastScanY) > 1.5
                || Math.abs(camPos.field_1350 - lastScanZ) > 1.2
                || now - lastScanTime > 1200L) {
            // For example, a move of 1.3 blocks along x, or 1.6 along y, rebuilds the mesh before
            // drawing.
            updateSurfaceMesh(mc.field_1687, camPos);
            lastScanX = camPos.field_1352;
            lastScanY = camPos.field_1351;
            lastScanZ = camPos.field_1350;
            lastScanTime = now;
        }

        if (cachedQuads.isEmpty()) return;

        // Quad-mode buffer in the same vertex format the pipeline declares.
        class_287 buffer = class_289.method_1348().method_60827(
                VertexFormat.class_5596.field_27382,
                class_290.field_1575
        );

        Matrix4f mat = matrices.method_23760().method_23761();

        // Alpha is full up to 16 blocks and drops linearly to zero at 22. At a distance of 19 it
        // is 1 − 3/6 = 0.5.
        final float radius = 22.0F;
        final float fadeStart = 16.0F;
        final float fadeRange = radius - fadeStart;
        final double time = now * 0.001;

        for (int i = 0; i < cachedQuads.size(); i++) {
            SnowQuad q = cachedQuads.get(i);

            float cx = (q.x0 + q.x1) * 0.5f;
            float cz = (q.z0 + q.z1) * 0.5f;

            // Distance is horizontal only, from the quad's centre; height is ignored.
            float dx = (float) (cx - camPos.field_1352);
            float dz = (float) (cz - camPos.field_1350);
            float dist = (float) Math.sqrt(dx * dx + dz * dz);

            if (dist > radius) continue;

            float distAlpha = dist <= fadeStart ? 1.0f : Math.max(0.0f, 1.0f - (dist - fadeStart) / fadeRange);
            if (distAlpha <= 0.01f) continue;

            // Positions are made relative to the camera before they become floats, which keeps the
            // values small.
            float lx0 = (float) (q.x0 - camPos.field_1352);
            float lx1 = (float) (q.x1 - camPos.field_1352);
            float lz0 = (float) (q.z0 - camPos.field_1350);
            float lz1 = (float) (q.z1 - camPos.field_1350);
            float ly = (float) (q.y - camPos.field_1351);

            // World-space UVs so the texture continues across neighbouring quads
            float u0 = q.x0 * 0.5f;
            float v0 = q.z0 * 0.5f;
            float u1 = q.x1 * 0.5f;
            float v1 = q.z1 * 0.5f;

            int r, g, b, a;

            if (q.isFrost) {
                // Twinkle swings between 0.88 and 1.0 over time, and each block gets its own phase
                // from its x0 and z0.
                float twinkle = 0.88F + 0.12F * (float) Math.sin(time * 3.0 + q.x0 * 2.1 + q.z0 * 1.7);
                float frostAlpha = distAlpha * 0.85F * twinkle;

                r = (int) (218 * q.lightShade);
                g = (int) (240 * q.lightShade);
                b = (int) (255 * q.lightShade);
                a = (int) (frostAlpha * 255);
            } else {
                // Snow caps at 0.94 opacity. At full distance alpha that gives a = (int)(0.94 ×
                // 255) = 239.
                float snowAlpha = distAlpha * 0.94F;

                r = (int) (242 * q.lightShade);
                g = (int) (248 * q.lightShade);
                b = (int) (255 * q.lightShade);
                a = (int) (snowAlpha * 255);
            }

            // Clamp keeps alpha in the 0–255 colour range.
            if (a > 255) a = 255;
            if (a < 0) a = 0;

            // The corners go (x0,z0), (x0,z1), (x1,z1), (x1,z0) to form one quad; with culling
            // off, the winding does not hide it.
            buffer.method_22918(mat, lx0, ly, lz0).method_22913(u0, v0).method_1336(r, g, b, a);
            buffer.method_22918(mat, lx0, ly, lz1).method_22913(u0, v1).method_1336(r, g, b, a);
            buffer.method_22918(mat, lx1, ly, lz1).method_22913(u1, v1).method_1336(r, g, b, a);
            buffer.method_22918(mat, lx1, ly, lz0).method_22913(u1, v0).method_1336(r, g, b, a);
        }

        // One draw call sends every quad built this frame.
        WorldDrawHelper.draw(buffer.method_60794(), SNOW_GROUND_PIPELINE, SNOW_COVER_TEX, true);
    }

    /**
     * Rebuilds the cache by looking at each column within radius 22 of the camera's block.
     */
    private void updateSurfaceMesh(class_638 world, class_243 camPos) {
        cachedQuads.clear();

        int centerBlockX = (int) Math.floor(camPos.field_1352);
        int centerBlockZ = (int) Math.floor(camPos.field_1350);
        int r = 22;

        class_2338.class_2339 mpos = new class_2338.class_2339();

        for (int dz = -r; dz <= r; dz++) {
            int wz = centerBlockZ + dz;
            for (int dx = -r; dx <= r; dx++) {
                // Keeps only columns inside the circle, so the scan area matches the render
                // radius.
                if (dx * dx + dz * dz > r * r) continue;

                int wx = centerBlockX + dx;

                int topY = world.method_8624(class_2902.class_2903.field_13197, wx, wz);
                // Skips columns whose top value lies at the world's bottom or at or above bottom
                // plus height, so topY − 1 is always a valid level to read.
                if (topY <= world.method_31607() || topY >= world.method_31607() + world.method_31605()) continue;

                // Checks the block just under the returned top height; the quad will sit on it.
                mpos.method_10103(wx, topY - 1, wz);
                class_2680 state = world.method_8320(mpos);

                // Skip air, fluids and a set of excluded surface blocks
                if (state.method_26215()) continue;
                if (state.method_26204() instanceof class_2404) continue;
                if (state.method_27852(class_2246.field_10477)) continue;
                if (state.method_27852(class_2246.field_10491)) continue;
                if (state.method_27852(class_2246.field_27879)) continue;
                if (state.method_27852(class_2246.field_10164)) continue;
                if (state.method_27852(class_2246.field_10036)) continue;
                if (state.method_27852(class_2246.field_22089)) continue;

                // Only blocks that pass the upward-face test get a quad, plus leaves, which pass
                // even when they fail it.
                boolean isSolid = state.method_26206(world, mpos, class_2350.field_11036);
                boolean isLeaves = state.method_26204() instanceof class_2397;

                if (!isSolid && !isLeaves) continue;

                mpos.method_10103(wx, topY, wz);
                int skyLight = world.method_8314(class_1944.field_9284, mpos);
                // Columns with sky light below 2 at the quad's level are skipped.
                if (skyLight < 2) continue;

                int blockLight = world.method_8314(class_1944.field_9282, mpos);
                int maxLight = Math.max(skyLight, blockLight);
                // Shade runs from 0.52 up to 1.0 at light 15. Because sky light is at least 2
                // here, the lowest value reached is 0.52 + 0.48 × 2/15 ≈ 0.584.
                float lightShade = 0.52F + 0.48F * (maxLight / 15.0F);

                // Deterministic noise pattern picks which blocks get frost instead of snow
                double n = Math.sin(wx * 0.38 + wz * 0.27) * Math.cos(wx * 0.22 - wz * 0.41);
                // The product n lies in [−1, 1] and depends only on block coordinates. The same
                // blocks therefore stay frosted from one rescan to the next.
                boolean isFrost = n > 0.22;

                SnowQuad q = new SnowQuad();
                q.x0 = wx;
                q.z0 = wz;
                q.x1 = wx + 1;
                q.z1 = wz + 1;
                // Lifted 0.012 above the block top to sit just over its face.
                q.y = topY + 0.012F;
                q.lightShade = lightShade;
                q.isFrost = isFrost;

                cachedQuads.add(q);
            }
        }
    }
}
