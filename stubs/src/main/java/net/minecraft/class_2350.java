// Stand-in for Minecraft's Direction (intermediary class_2350).
package net.minecraft;

public enum class_2350 {
    /** DOWN */
    field_11033,
    /** UP */
    field_11036
}
