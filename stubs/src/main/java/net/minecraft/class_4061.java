// Stand-in for Minecraft's AttackIndicator (intermediary class_4061).
package net.minecraft;

public enum class_4061 {
    /** OFF */
    field_18151,
    /** CROSSHAIR */
    field_18152,
    /** HOTBAR */
    field_18153
}
