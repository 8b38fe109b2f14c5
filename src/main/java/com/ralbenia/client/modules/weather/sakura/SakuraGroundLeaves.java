/*
 * Scans the ground in a disc around the camera and caches a few small sakura petals and flowers on
 * top of the surface blocks it picks, then draws that cache as textured quads every frame. render
 * decides when to rescan, either after a horizontal move of more than 6 blocks or after 2.5 s.
 * scanTerrain rebuilds cachedPetals, which is the state shared by all methods. Drawing happens in
 * two batches from the same pipeline: folded petals with PETAL_TEX, then flat flowers with
 * FLOWER_TEX. clear empties the cache and resets the scan position, and tick calls it whenever
 * ground leaves are turned off.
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
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class SakuraGroundLeaves {

    private static final class_2960 PETAL_TEX = class_2960.method_60655("ralbenia", "textures/targetesp/sakura_petal.png");
    private static final class_2960 FLOWER_TEX = class_2960.method_60655("ralbenia", "textures/targetesp/sakura_flower.png");

    @Environment(EnvType.CLIENT)
    private static final class GroundPetal {
        float x, y, z;
        float yawRad;
        float size;
        float r, g, b, alpha;
        boolean isFlower;
    }

    /**
     * Rebuilt from scratch by each scan. The 2048 capacity only preallocates and sets no limit.
     */
    private final List<GroundPetal> cachedPetals = new ArrayList<>(2048);
    /**
     * Reused for every block lookup to avoid allocating. After the above-surface check it is left
     * at topY, and the light reads in scanTerrain depend on that position.
     */
    private final class_2338.class_2339 scratchPos = new class_2338.class_2339();
    /**
     * NaN means no scan has run yet. render then treats the distance as Double.MAX_VALUE and
     * rescans at once.
     */
    private double lastScanX = Double.NaN, lastScanY = Double.NaN, lastScanZ = Double.NaN;
    private long lastScanTime = 0;

    /**
     * Leaves lastScanTime alone, because the NaN position on its own is enough to force a rescan
     * on the next render.
     */
    public void clear() {
        cachedPetals.clear();
        lastScanX = Double.NaN;
        lastScanY = Double.NaN;
        lastScanZ = Double.NaN;
    }

    /**
     * render already skips when the option is off. This call also drops the cache so it does not
     * hold memory while disabled.
     */
    public void tick(class_310 mc, SakuraAtmosphere.Config config) {
        if (!config.groundLeaves) {
            clear();
        }
    }

    public void render(class_4587 matrices, class_4184 camera, SakuraAtmosphere.Config config) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || camera == null || !config.groundLeaves) return;

        class_243 cam = camera.method_71156();
        long now = System.currentTimeMillis();

        // Rescan when the camera moved more than 6 blocks horizontally or the cache is older than 2.5 s
        double distSq = Double.isNaN(lastScanX) ? Double.MAX_VALUE : (cam.field_1352 - lastScanX) * (cam.field_1352 - lastScanX) + (cam.field_1350 - lastScanZ) * (cam.field_1350 - lastScanZ);
        // Only X and Z are compared, so vertical movement alone never triggers a rescan. For
        // example, a move of 5 blocks in X and 4 in Z gives 25 + 16 = 41, which is more than 36,
        // so a rescan runs.
        if (distSq > 36.0 || (now - lastScanTime) > 2500) {
            scanTerrain(mc.field_1687, cam, config);
            lastScanX = cam.field_1352;
            lastScanY = cam.field_1351;
            lastScanZ = cam.field_1350;
            lastScanTime = now;
        }

        if (cachedPetals.isEmpty()) return;

        Matrix4f matrix = matrices.method_23760().method_23761();

        // Both batches share this pipeline and differ only in the texture passed to the draw call.
        RenderPipeline pipeline = LexoraPipelines.getDynamic(LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR, VertexFormat.class_5596.field_27382, LexoraPipelines.BlendKind.TRANSLUCENT, LexoraPipelines.DepthKind.LEQUAL, false, false);
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);

        float camX = (float) cam.field_1352;
        float camY = (float) cam.field_1351;
        float camZ = (float) cam.field_1350;

        int petalQuads = 0, flowerQuads = 0;

        for (GroundPetal p : cachedPetals) {
            if (p.isFlower) continue;

            // Positions are made relative to the camera, which keeps precision far from the
            // origin.
            float rx = p.x - camX;
            float ry = p.y - camY;
            float rz = p.z - camZ;

            // (cos, sin) is half the petal length along the yaw direction. For size 0.3 and yaw 0
            // this gives cos = 0.15 and sin = 0, so the spine runs from x = -0.15 to x = 0.15.
            float cos = class_3532.method_15362(p.yawRad) * p.size * 0.5f;
            float sin = class_3532.method_15374(p.yawRad) * p.size * 0.5f;
            // Slightly raised centre line so the two halves form a shallow fold
            float spineLift = 0.006f;

            // The outer edge of one half is the spine moved sideways by half of that half-length.
            // With yaw 0 and cos = c this edge sits at z = 0.5c, so the whole petal is 2c long and
            // c wide.
            float lx0 = -sin * 0.5f - cos;
            float lz0 = cos * 0.5f - sin;

            float rx0 = -cos;
            float rz0 = -sin;

            float lx1 = -sin * 0.5f + cos;
            float lz1 = cos * 0.5f + sin;

            float rx1 = cos;
            float rz1 = sin;

            // The first half uses the left side of the texture, u from 0 to 0.5, and its spine
            // edge is lifted by spineLift.
            buffer.method_22918(matrix, rx + lx0, ry, rz + lz0).method_22913(0.0f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + rx0, ry + spineLift, rz + rz0).method_22913(0.5f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + rx1, ry + spineLift, rz + rz1).method_22913(0.5f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + lx1, ry, rz + lz1).method_22913(0.0f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);

            float px0 = sin * 0.5f - cos;
            float pz0 = -cos * 0.5f - sin;
            float px1 = sin * 0.5f + cos;
            float pz1 = -cos * 0.5f + sin;

            // The mirrored half uses u from 0.5 to 1, so the texture spans the whole fold and the
            // spine uv matches on both quads.
            buffer.method_22918(matrix, rx + rx0, ry + spineLift, rz + rz0).method_22913(0.5f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + px0, ry, rz + pz0).method_22913(1.0f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + px1, ry, rz + pz1).method_22913(1.0f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + rx1, ry + spineLift, rz + rz1).method_22913(0.5f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);

            petalQuads += 2;
        }

        // When nothing was built, nothing is drawn. When a buffer exists but holds no petal quads,
        // it is closed instead of drawn.
        class_9801 built = buffer.method_60794();
        if (built != null) {
            if (petalQuads > 0) {
                WorldDrawHelper.draw(built, pipeline, PETAL_TEX, true);
            } else {
                built.close();
            }
        }

        // A fresh buffer is needed because the previous one was ended by method_60794.
        buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);

        for (GroundPetal p : cachedPetals) {
            if (!p.isFlower) continue;

            float rx = p.x - camX;
            float ry = p.y - camY;
            float rz = p.z - camZ;

            float hs = p.size * 0.5f;
            float cos = class_3532.method_15362(p.yawRad) * hs;
            float sin = class_3532.method_15374(p.yawRad) * hs;

            // These are the corners of a square of side size, turned by yaw. With yaw 0 and hs = h
            // they are (-h,-h), (h,-h), (h,h) and (-h,h), matching uv corners 0 to 1.
            float x0 = -cos + sin, z0 = -sin - cos;
            float x1 = cos + sin, z1 = sin - cos;
            float x2 = cos - sin, z2 = sin + cos;
            float x3 = -cos - sin, z3 = -sin + cos;

            buffer.method_22918(matrix, rx + x0, ry, rz + z0).method_22913(0.0f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + x1, ry, rz + z1).method_22913(1.0f, 0.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + x2, ry, rz + z2).method_22913(1.0f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);
            buffer.method_22918(matrix, rx + x3, ry, rz + z3).method_22913(0.0f, 1.0f).method_22915(p.r, p.g, p.b, p.alpha);

            flowerQuads++;
        }

        built = buffer.method_60794();
        if (built != null) {
            if (flowerQuads > 0) {
                WorldDrawHelper.draw(built, pipeline, FLOWER_TEX, true);
            } else {
                built.close();
            }
        }
    }

    private void scanTerrain(class_638 world, class_243 cam, SakuraAtmosphere.Config config) {
        cachedPetals.clear();
        // The radius scales with density and stays between 16 and 32. Density 1 gives 26, density
        // 0.5 gives 13 which becomes 16, and density 2 gives 52 which becomes 32.
        int radius = Math.min(32, Math.max(16, (int) (26 * config.density)));
        int centerBx = class_3532.method_15357(cam.field_1352);
        int centerBz = class_3532.method_15357(cam.field_1350);

        // config.color is read as packed 0xRRGGBB, and each channel is scaled to the range 0 to 1.
        float baseR = ((config.color >> 16) & 0xFF) / 255f;
        float baseG = ((config.color >> 8) & 0xFF) / 255f;
        float baseB = (config.color & 0xFF) / 255f;

        for (int bx = centerBx - radius; bx <= centerBx + radius; bx++) {
            for (int bz = centerBz - radius; bz <= centerBz + radius; bz++) {
                int dx = bx - centerBx, dz = bz - centerBz;
                // This keeps the scan to a disc rather than the full square.
                if (dx * dx + dz * dz > radius * radius) continue;

                // topY - 1 is the surface block and topY is the space just above it. Columns whose
                // height falls outside the world's limits are skipped.
                int topY = world.method_8624(class_2902.class_2903.field_13197, bx, bz);
                if (topY <= world.method_31607() || topY > world.method_31600()) continue;

                scratchPos.method_10103(bx, topY - 1, bz);
                class_2680 state = world.method_8320(scratchPos);
                if (state.method_26215() || !state.method_26227().method_15769()) continue;

                scratchPos.method_10103(bx, topY, bz);
                class_2680 aboveState = world.method_8320(scratchPos);
                if (aboveState.method_26216()) continue;

                // Seed from the block position so each column keeps the same petals across rescans
                long seed = (bx * 73856093L) ^ (bz * 19349663L) ^ (topY * 83492791L);
                Random rnd = new Random(seed);

                // Blocks with this tag get a 1.5 times chance and up to 4 petals instead of 3.
                boolean isLeaves = state.method_26164(class_3481.field_15503);
                float densityMul = isLeaves ? 1.5f : 1.0f;

                float chance = config.groundDensity * 0.45f * densityMul;

                // With groundDensity 1 the chance is 0.45, or 0.675 on tagged blocks. Once the
                // chance reaches 1 or more, no column is skipped here.
                if (rnd.nextFloat() > chance) continue;

                int blockLight = world.method_8314(class_1944.field_9282, scratchPos);
                int skyLight = world.method_8314(class_1944.field_9284, scratchPos);
                // Light is read at topY, the space above the surface. Sky light 15 with block
                // light 0 gives 0.825 + 0.35 = 1.175, which is capped to 1.0. Full darkness gives
                // 0.35, which is raised to 0.45.
                float lightFactor = class_3532.method_15363((skyLight * 0.055f) + (blockLight * 0.045f) + 0.35f, 0.45f, 1.0f);

                // This gives 1 to 3 petals per column, or 1 to 4 on tagged blocks.
                int petalCount = 1 + rnd.nextInt(isLeaves ? 4 : 3);
                for (int i = 0; i < petalCount; i++) {
                    GroundPetal p = new GroundPetal();
                    // The 0.12 margin keeps petal centres between 0.12 and 0.88 inside the block.
                    p.x = bx + 0.12f + rnd.nextFloat() * 0.76f;
                    p.z = bz + 0.12f + rnd.nextFloat() * 0.76f;
                    // Each petal in a column sits 0.0035 higher than the one before, so
                    // overlapping flat quads do not share a depth.
                    p.y = topY + 0.012f + (i * 0.0035f);
                    p.yawRad = rnd.nextFloat() * (float) (2.0f * Math.PI);
                    // The size is 0.22 to 0.36 times petalSize before any scaling.
                    p.size = (0.22f + rnd.nextFloat() * 0.14f) * config.petalSize;
                    // About one in ten entries is drawn as a flat flower instead of a folded
                    // petal.
                    p.isFlower = rnd.nextFloat() < 0.10f;

                    // The jitter lies between -0.04 and 0.04 and is applied at full, half and 0.8
                    // strength to red, green and blue, before the light factor scales the result.
                    float tintJitter = (rnd.nextFloat() - 0.5f) * 0.08f;
                    p.r = class_3532.method_15363((baseR + tintJitter) * lightFactor, 0f, 1f);
                    p.g = class_3532.method_15363((baseG + tintJitter * 0.5f) * lightFactor, 0f, 1f);
                    p.b = class_3532.method_15363((baseB + tintJitter * 0.8f) * lightFactor, 0f, 1f);
                    // Alpha falls between 0.85 and 0.99.
                    p.alpha = class_3532.method_15363(0.85f + rnd.nextFloat() * 0.14f, 0f, 1f);

                    cachedPetals.add(p);
                }
            }
        }
    }
}
