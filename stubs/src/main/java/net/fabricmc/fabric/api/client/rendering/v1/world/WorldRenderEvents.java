// Stand-in for Fabric API's WorldRenderEvents (1.21.9+ package): listeners called during world rendering;
// BEFORE_ENTITIES once the terrain is drawn, END_MAIN at the end of the world's main pass, before the hand and the GUI.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<BeforeEntities> BEFORE_ENTITIES = new Event<>(listeners -> context -> {
        for (BeforeEntities l : listeners) l.beforeEntities(context);
    });

    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> {
        for (EndMain l : listeners) l.endMain(context);
    });

    @FunctionalInterface
    public interface BeforeEntities {
        void beforeEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
