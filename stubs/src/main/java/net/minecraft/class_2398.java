// Stand-in for Minecraft's ParticleTypes (intermediary class_2398): the particle types the mod adds. Fields named as
// in yarn.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 CRIT = () -> "crit";
    public static final class_2394 ENCHANTED_HIT = () -> "enchanted_hit";
    public static final class_2394 BUBBLE_POP = () -> "bubble_pop";

    private class_2398() {}
}
