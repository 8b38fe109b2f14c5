// Stand-in for Minecraft's Heightmap (intermediary class_2902): its types.
package net.minecraft;

public final class class_2902 {
    private class_2902() {}

    /** Heightmap.Type: WORLD_SURFACE counts every non-air block, MOTION_BLOCKING skips blocks without collision. */
    public enum class_2903 {
        /** WORLD_SURFACE */
        field_13202,
        /** MOTION_BLOCKING */
        field_13197
    }
}
