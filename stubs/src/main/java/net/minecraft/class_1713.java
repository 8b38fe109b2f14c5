// Stand-in for Minecraft's SlotActionType (intermediary class_1713).
package net.minecraft;

public enum class_1713 {
    /** PICKUP */
    field_7790,
    /** QUICK_MOVE */
    field_7794,
    /** SWAP */
    field_7791;

    @Override public String toString() { return switch (this) { case field_7790 -> "PICKUP"; case field_7794 -> "QUICK_MOVE"; case field_7791 -> "SWAP"; }; }
}
