/*
 * Builds and uploads a vertex buffer of quads scattered around the camera for the active
 * WeatherConfig mode and its density setting. update() is the entry point. It returns early when
 * no input has changed and the 3-second refresh has not passed. Otherwise it clears the cavity
 * cache, refills the direct byte buffer through addBand for up to three distance rings of falling
 * detail, and uploads the result. ensureBuffers creates the GL objects on the first rebuild, the
 * getters expose what a renderer needs, and close() frees the GL objects.
 */
package com.ralbenia.client.atmosphere.weather;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_638;

import org.lwjgl.opengl.GL32;

@Environment(EnvType.CLIENT)
final class PrecipitationMesh implements AutoCloseable {
    /**
     * 8,000,000 bytes hold 333,333 vertices of 24 bytes, which is about 55,555 six-vertex quads.
     */
    private static final int BUFFER_BYTES = 8_000_000;
    /**
     * Each vertex holds three position floats at offset 0, two floats at 12 and four normalized
     * unsigned bytes at 20.
     */
    private static final int VERTEX_BYTES = 24;
    private static final long REFRESH_NS = 3_000_000_000L;
    /**
     * These are two triangles that cover the unit square; the first value is added to ceiling*2
     * and the second is stored as is.
     */
    private static final float[][] CORNERS = {
            {0f, 0f}, {0f, 1f}, {1f, 1f},
            {0f, 0f}, {1f, 1f}, {1f, 0f}
    };

    private int vao = 0;
    private int vbo = 0;
    private int vertexCount = 0;
    private int originX;
    private int originZ;
    private int lastRadius;
    private long nextRefresh;
    private class_638 lastWorld;
    private WeatherConfig.Mode lastMode;
    private WeatherConfig.Quality lastQuality;
    /**
     * -1 never equals a density that reaches a rebuild, so resetting it forces the next enabled
     * update to rebuild.
     */
    private int lastDensity = -1;
    private int cameraY;
    /**
     * Caches a floor and roof for each block column, keyed by packed x and z. It is cleared at
     * each rebuild because the entries depend on cameraY and the world.
     */
    private final Map<Long, int[]> cavities = new HashMap<>();
    /**
     * This mutable position is reused, so probing blocks allocates nothing per column.
     */
    private final class_2338.class_2339 probe = new class_2338.class_2339();
    /**
     * The buffer is direct and in native byte order so glBufferData can read it as is.
     */
    private final ByteBuffer bytes = ByteBuffer.allocateDirect(BUFFER_BYTES).order(ByteOrder.nativeOrder());
    private boolean closed = false;

    void update(class_638 world, class_243 camera, int radius, WeatherConfig config) {
        if (config == null || !config.enabled) {
            vertexCount = 0;
            lastDensity = -1;
            return;
        }
        WeatherConfig.Mode mode = config.mode;
        int density = switch (mode) {
            case RAIN -> config.rainIntensity;
            case WINTER -> config.snowDensity;
            case SUNRISE -> config.dew;
            case DUST -> config.dustDensity;
            case SAKURA -> config.sakuraDensity;
            case ECLIPSE -> config.eclipseDust;
            case METEOR -> Math.max(config.meteorRate, config.meteorDebris);
            case BLOOD_MOON -> config.bloodEmbers;
            case OFF -> 0;
        };
        if (mode == WeatherConfig.Mode.OFF || density == 0) {
            vertexCount = 0;
            lastDensity = -1;
            return;
        }

        // Mote modes are capped at radius 64 and sakura at 80, so neither ever reaches the far
        // band past 96.
        boolean motes = mode == WeatherConfig.Mode.DUST || mode == WeatherConfig.Mode.SUNRISE || mode == WeatherConfig.Mode.ECLIPSE || mode == WeatherConfig.Mode.METEOR || mode == WeatherConfig.Mode.BLOOD_MOON;
        boolean sakura = mode == WeatherConfig.Mode.SAKURA;
        boolean snow = mode == WeatherConfig.Mode.WINTER;
        if (motes) radius = Math.min(radius, 64);
        if (sakura) radius = Math.min(radius, 80);

        // Snaps the camera to a 16-block grid; floorDiv keeps negatives right, e.g. x = -5.3
        // floors to -6 and snaps to -16, not 0.
        int ox = Math.floorDiv((int) Math.floor(camera.field_1352), 16) * 16;
        int oz = Math.floorDiv((int) Math.floor(camera.field_1350), 16) * 16;
        long now = System.nanoTime();
        // The rebuild is skipped only when every input matches the last build and the refresh
        // deadline is still ahead.
        if (vbo != 0 && world == lastWorld && mode == lastMode && ox == originX && oz == originZ
                && cameraY == (int) Math.floor(camera.field_1351)
                && radius == lastRadius && lastQuality == config.quality && lastDensity == density && now < nextRefresh) return;
        cameraY = (int) Math.floor(camera.field_1351);
        cavities.clear();
        originX = ox;
        originZ = oz;
        lastRadius = radius;
        lastWorld = world;
        lastMode = mode;
        lastQuality = config.quality;
        lastDensity = density;
        nextRefresh = now + REFRESH_NS;

        bytes.clear();
        // The quality ordinal (0..2) scales the layers per cell; e.g. rain at BALANCED gets 6 +
        // 1*2 = 8 layers in the near band.
        int quality = config.quality.ordinal();
        addBand(bytes, world, mode, 0, Math.min(32, radius), 2,
                sakura ? 9 + quality * 4 : motes ? 10 + quality * 3 : snow ? 14 + quality * 4 : 6 + quality * 2);
        if (radius > 32) addBand(bytes, world, mode, 32, Math.min(96, radius), 6,
                sakura ? 3 + quality : motes ? 3 : snow ? 8 + quality * 2 : 4 + quality);
        // The far grid coarsens with radius: it stays at 16 up to radius 384, and radius 480 gives
        // ceil(20.0) = 20.
        int farStep = Math.max(16, (int) Math.ceil(radius / 24.0));
        if (radius > 96) addBand(bytes, world, mode, 96, radius, farStep, snow ? 6 : 4);
        bytes.flip();
        vertexCount = bytes.remaining() / VERTEX_BYTES;
        // The buffers are created even when no vertex was produced, so vao() is non-zero after the
        // first enabled rebuild.
        ensureBuffers();
        if (vertexCount <= 0) return;
        int prevVbo = GL32.glGetInteger(GL32.GL_ARRAY_BUFFER_BINDING);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, vbo);
        GL32.glBufferData(GL32.GL_ARRAY_BUFFER, bytes, GL32.GL_DYNAMIC_DRAW);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, prevVbo);
    }

    private void ensureBuffers() {
        if (vbo != 0) return;
        vao = GL32.glGenVertexArrays();
        vbo = GL32.glGenBuffers();
        // Array buffer binding is not part of vertex array state, so both bindings are saved and
        // restored on their own.
        int prevVao = GL32.glGetInteger(GL32.GL_VERTEX_ARRAY_BINDING);
        int prevVbo = GL32.glGetInteger(GL32.GL_ARRAY_BUFFER_BINDING);
        GL32.glBindVertexArray(vao);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, vbo);
        GL32.glEnableVertexAttribArray(0);
        GL32.glVertexAttribPointer(0, 3, GL32.GL_FLOAT, false, VERTEX_BYTES, 0L);
        GL32.glEnableVertexAttribArray(1);
        GL32.glVertexAttribPointer(1, 2, GL32.GL_FLOAT, false, VERTEX_BYTES, 12L);
        GL32.glEnableVertexAttribArray(2);
        GL32.glVertexAttribPointer(2, 4, GL32.GL_UNSIGNED_BYTE, true, VERTEX_BYTES, 20L);
        GL32.glBindVertexArray(prevVao);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, prevVbo);
    }

    /**
     * Emits quads for grid cells spaced step blocks apart whose squared distance from the origin
     * lies in [inner², outer²], with up to layers candidates per cell.
     */
    private void addBand(ByteBuffer out, class_638 world, WeatherConfig.Mode mode, int inner, int outer, int step, int layers) {
        class_2902.class_2903 heightmap = mode == WeatherConfig.Mode.WINTER
                ? class_2902.class_2903.field_13202
                : class_2902.class_2903.field_13197;
        // The start is aligned to a multiple of step, so cells keep their world positions when the
        // origin moves.
        int sx = Math.floorDiv(originX - outer, step) * step;
        int sz = Math.floorDiv(originZ - outer, step) * step;
        for (int x = sx; x < originX + outer; x += step) {
            for (int z = sz; z < originZ + outer; z += step) {
                int dx = x - originX;
                int dz = z - originZ;
                int distance = dx * dx + dz * dz;
                // Cells for which world.method_8393 at (x >> 4, z >> 4) is false are skipped.
                if (distance < inner * inner || distance > outer * outer || !world.method_8393(x >> 4, z >> 4)) continue;
                for (int layer = 0; layer < layers; layer++) {
                    // Leaves the whole band once less than one quad fits; later bands then stop at
                    // their first candidate too.
                    if (out.remaining() < 6 * VERTEX_BYTES) return;
                    // hash is deterministic, so a cell and layer get the same jitter, color bytes
                    // and density seed on every rebuild.
                    int hash = hash(x, z, layer);
                    int densitySeed = hash(x + 37, z - 61, layer + 19) & 0xff;
                    // At density 50 a seed of 127 passes (0.498 ≤ 0.5) but 128 is dropped (0.502),
                    // so about half survive; at 100 all pass.
                    if (densitySeed / 255.0f > lastDensity / 100.0f) continue;
                    float px = x + ((hash & 0xff) / 255.0f) * step;
                    float pz = z + (((hash >>> 8) & 0xff) / 255.0f) * step;
                    int ground = world.method_8624(heightmap, (int) Math.floor(px), (int) Math.floor(pz));
                    int ceiling = ground + 96;
                    // When the surface is above the camera, the quad is fitted instead to the open
                    // run around the camera in that column.
                    if (ground > cameraY) {
                        int bx = (int) Math.floor(px);
                        int bz = (int) Math.floor(pz);
                        // Masking bz keeps a negative z from sign-extending; without it bz = -1
                        // would flip every bit of bx.
                        long key = ((long) bx << 32) ^ (bz & 0xffffffffL);
                        int[] cavity = cavities.get(key);
                        if (cavity == null) {
                            int floor = world.method_31607();
                            int roof = ground;
                            // If the camera-height block passes method_26215, the code scans down
                            // and up to the surface for the first block that fails it. Otherwise
                            // it caches cameraY, cameraY, which the check below then drops.
                            if (world.method_8320(probe.method_10103(bx, cameraY, bz)).method_26215()) {
                                for (int y = cameraY - 1; y >= floor; y--) if (!world.method_8320(probe.method_10103(bx, y, bz)).method_26215()) { floor = y + 1; break; }
                                for (int upper = cameraY + 1; upper <= roof; upper++) if (!world.method_8320(probe.method_10103(bx, upper, bz)).method_26215()) { roof = upper; break; }
                                cavity = new int[]{floor, roof};
                            } else cavity = new int[]{cameraY, cameraY};
                            cavities.put(key, cavity);
                        }
                        ceiling = cavity[1];
                        ground = cavity[0];
                        if (ceiling <= ground) continue;
                    }
                    for (float[] corner : CORNERS) {
                        // Positions are relative to the origin. The next float is v = 2*ceiling +
                        // c, so floor(v/2) gives back ceiling and v - 2*ceiling gives back the
                        // corner c.
                        out.putFloat(px - originX).putFloat(ground).putFloat(pz - originZ);
                        out.putFloat(ceiling * 2f + corner[0]).putFloat(corner[1]);
                        out.put((byte) (hash >>> 16)).put((byte) (hash >>> 24))
                                .put((byte) hash(x + 37, z - 61, layer + 19))
                                .put((byte) 0xff);
                    }
                    // Rain adds up to three extra quads for the first two near-band layers and the
                    // first mid-band layer, never in the far band; their fourth byte is 0, 32 or
                    // 64.
                    if (mode == WeatherConfig.Mode.RAIN && layer < (inner == 0 ? 2 : 1) && inner < 96) for (int jet = 0; jet < 3 && out.remaining() >= 6 * VERTEX_BYTES; jet++) for (float[] corner : CORNERS) {
                        out.putFloat(px - originX).putFloat(ground).putFloat(pz - originZ);
                        out.putFloat(ceiling * 2f + corner[0]).putFloat(corner[1]);
                        out.put((byte) (hash >>> 16)).put((byte) (hash >>> 24)).put((byte) hash)
                                .put((byte) (32 * jet));
                    }
                }
            }
        }
    }

    /**
     * Mixes with wrapping multiplies; all four bytes are used, bytes 0-1 for jitter and bytes 2-3
     * for color.
     */
    private static int hash(int x, int z, int layer) {
        int n = x * 374761393 + z * 668265263 + layer * 1274126177;
        n = (n ^ (n >>> 13)) * 1274126177;
        return n ^ (n >>> 16);
    }

    int vao() {
        return vao;
    }

    int vertexCount() {
        return vertexCount;
    }

    /**
     * Vertex positions are stored relative to originX and originZ, so these are needed to place
     * the mesh in the world.
     */
    int originX() {
        return originX;
    }

    int originZ() {
        return originZ;
    }

    @Override
    public void close() {
        // The closed flag makes repeated close calls do nothing.
        if (closed) return;
        closed = true;
        if (vao != 0) {
            GL32.glDeleteVertexArrays(vao);
            vao = 0;
        }
        if (vbo != 0) {
            GL32.glDeleteBuffers(vbo);
            vbo = 0;
        }
    }
}
