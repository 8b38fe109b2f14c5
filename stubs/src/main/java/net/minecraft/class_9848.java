// Stand-in for Minecraft's ColorHelper (intermediary class_9848).
package net.minecraft;

public final class class_9848 {
    private class_9848() {}

    /** getWhite: white with the given alpha (0..1). */
    public static int method_61317(float alpha) { return Math.round(alpha * 255.0f) << 24 | 0xFFFFFF; }
}
