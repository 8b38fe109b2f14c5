// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particle types the mod adds.
package net.minecraft;

public final class class_2398 {
    /** CRIT */
    public static final class_2394 field_11205 = () -> "crit";
    /** ENCHANTED_HIT */
    public static final class_2394 field_11208 = () -> "enchanted_hit";
    /** BUBBLE_POP */
    public static final class_2394 field_11241 = () -> "bubble_pop";

    private class_2398() {}
}
