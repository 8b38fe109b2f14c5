// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world the player is in, a flat world from
// y -64 to 319 (stone, dirt from y 60, grass on top at y 63) with the entities the server put there; each tick
// ticks them and the time of day. Every chunk is loaded; sky light is 15 above the highest block of a column and 0
// under it, block light 0. Blocks the server set (the console's block action) stand over the flat world's.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 implements class_1922 {
    private static final int BOTTOM = -64;
    private static final int HEIGHT = 384;
    private static final int GRASS = 63;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_2338, class_2680> placed = new HashMap<>();
    private int highestPlaced = GRASS;
    private long timeOfDay = 1000L;

    /** addEntity */
    public void method_53875(class_1297 entity) { entities.put(entity.method_5628(), entity); }

    /** removeEntity */
    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(id);
        // The reason is ignored; the game hands it to the entity's setRemoved.
        if (entity != null) entity.removed = true;
    }

    /** getEntityById */
    public class_1297 method_8469(int id) { return entities.get(id); }

    /** getEntities */
    public Iterable<class_1297> method_18112() { return List.copyOf(entities.values()); }

    /** tickEntities */
    public void method_18116() {
        for (class_1297 e : new ArrayList<>(entities.values())) e.method_5773();
    }

    /** getBlockState */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 set = placed.get(pos);
        if (set != null) return set;
        int y = pos.method_10264();
        if (y < BOTTOM || y > GRASS) return class_2246.field_10124.method_9564();
        return (y == GRASS ? class_2246.field_10219 : y >= 60 ? class_2246.field_10566 : class_2246.field_10340).method_9564();
    }

    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        placed.put(new class_2338(pos.x, pos.y, pos.z), state);
        highestPlaced = Math.max(highestPlaced, pos.y);
        return true;
    }

    /** getFluidState */
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    /** isSkyVisible: full sky light */
    public boolean method_8311(class_2338 pos) { return method_8314(class_1944.field_9284, pos) >= 15; }

    /** getTopY(heightmap, x, z): the first free y above the highest block the heightmap counts. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = highestPlaced; y >= BOTTOM; y--) {
            class_2680 state = method_8320(pos.method_10103(x, y, z));
            if (state.method_26215()) continue;
            class_2248 block = state.method_26204();
            // Only full cubes and fluid blocks count as motion-blocking here, while the game's
            // heightmaps test each block state's own rules.
            boolean counted = heightmap == class_2902.class_2903.field_13202
                    || block.fullCube || block instanceof class_2404;
            if (counted) return y + 1;
        }
        return BOTTOM;
    }

    /** getLightLevel */
    public int method_8314(class_1944 type, class_2338 pos) {
        // Block light is always 0 and sky light only 15 or 0; the game's light spreads sideways
        // and fades level by level.
        if (type == class_1944.field_9282) return 0;
        return pos.method_10264() >= method_8624(class_2902.class_2903.field_13202, pos.method_10263(), pos.method_10260()) ? 15 : 0;
    }

    /**
     * raycast: the first block on the way from the ray's start to its end whose collision shape (a full block) it
     * meets, with the face it enters through; else a miss at the end.
     */
    public class_3965 method_17742(class_3959 context) {
        class_243 a = context.start, b = context.end;
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        int x = (int) Math.floor(a.field_1352), y = (int) Math.floor(a.field_1351), z = (int) Math.floor(a.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = boundary(a.field_1352, dx, x), ty = boundary(a.field_1351, dy, y), tz = boundary(a.field_1350, dz, z);
        double stepX = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), stepY = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy),
                stepZ = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double t = 0;
        class_2350 side = class_2350.field_11036;
        while (t < 1 - 1.0E-7) {
            class_2338 pos = new class_2338(x, y, z);
            // Every colliding block is taken as a full cube; the game tests the ray against the
            // block's own outline or collision shape, as the context asks, and can also stop at
            // fluids.
            if (method_8320(pos).collides()) {
                return new class_3965(new class_243(a.field_1352 + dx * t, a.field_1351 + dy * t, a.field_1350 + dz * t), side, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += stepX;
                x += sx;
                side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty;
                ty += stepY;
                y += sy;
                side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz;
                tz += stepZ;
                z += sz;
                side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        return new class_3965(b, side, class_2338.method_49638(b), true);
    }

    /** The ray's parameter at its first crossing of a block boundary along one axis. */
    private static double boundary(double start, double delta, int block) {
        if (delta > 0) return (block + 1 - start) / delta;
        if (delta < 0) return (block - start) / delta;
        return Double.MAX_VALUE;
    }

    /** isChunkLoaded */
    public boolean method_8393(int chunkX, int chunkZ) { return true; }

    /** getBottomY */
    public int method_31607() { return BOTTOM; }

    /** getHeight */
    public int method_31605() { return HEIGHT; }

    /** getTopYInclusive */
    public int method_31600() { return BOTTOM + HEIGHT - 1; }

    /** getTimeOfDay */
    public long method_8532() { return timeOfDay; }

    /** tick, yarn name: one game tick of the day. */
    public void tick() { timeOfDay++; }
}
