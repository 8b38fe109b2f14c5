// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world the player is in, a flat world from
// y -64 to 319 (stone, dirt from y 60, grass on top at y 63) with the entities the server put there; each tick
// ticks them and the time of day. Every chunk is loaded; sky light is 15 above the highest block of a column and 0
// under it, block light 0.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 implements class_1922 {
    private static final int BOTTOM = -64;
    private static final int HEIGHT = 384;
    private static final int GRASS = 63;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private long timeOfDay = 1000L;

    /** addEntity */
    public void method_53875(class_1297 entity) { entities.put(entity.method_5628(), entity); }

    /** removeEntity (the removal reason is left out) */
    public void method_2945(int id) { entities.remove(id); }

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
        int y = pos.method_10264();
        if (y < BOTTOM || y > GRASS) return class_2246.field_10124.method_9564();
        return (y == GRASS ? class_2246.field_10219 : y >= 60 ? class_2246.field_10566 : class_2246.field_10340).method_9564();
    }

    /** getTopY(heightmap, x, z): the first free y above the highest block the heightmap counts
     * (nothing stands above the grass). */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = GRASS; y >= BOTTOM; y--) {
            class_2680 state = method_8320(pos.method_10103(x, y, z));
            if (state.method_26215()) continue;
            class_2248 block = state.method_26204();
            boolean counted = heightmap == class_2902.class_2903.field_13202
                    || block.fullCube || block instanceof class_2404;
            if (counted) return y + 1;
        }
        return BOTTOM;
    }

    /** getLightLevel */
    public int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9282) return 0;
        return pos.method_10264() >= method_8624(class_2902.class_2903.field_13202, pos.method_10263(), pos.method_10260()) ? 15 : 0;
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
