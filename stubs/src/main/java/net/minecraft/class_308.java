// Stand-in for Minecraft's DiffuseLighting (intermediary class_308): which shader lights are set.
package net.minecraft;

public class class_308 {
    private class_11274 current;

    /** setShaderLights */
    public void method_71034(class_11274 type) { this.current = type; }

    /** The lights set last (stand-in only). */
    public class_11274 current() { return current; }

    /** Type */
    public enum class_11274 {
        field_60025, // LEVEL
        field_60026, // ITEMS_FLAT
        field_60027, // ITEMS_3D
        field_60028, // ENTITY_IN_UI
        field_60029  // PLAYER_SKIN
    }
}
