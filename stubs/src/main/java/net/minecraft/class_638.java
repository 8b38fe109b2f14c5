// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world the player is in, a flat ground with the
// entities the server put there; each tick ticks them.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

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
}
