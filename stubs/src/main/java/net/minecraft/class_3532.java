// Stand-in for Minecraft's MathHelper (intermediary class_3532).
package net.minecraft;

/**
 * sin and cos call Math directly here, while the game reads them from a precomputed table, so
 * results can differ slightly.
 */
public final class class_3532 {
    private class_3532() {}

    /** lerp */
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }

    /** lerp */
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }

    /** sin */
    public static float method_15374(float value) { return (float) Math.sin(value); }

    /** cos */
    public static float method_15362(float value) { return (float) Math.cos(value); }

    /** floor */
    public static int method_15357(double value) { return (int) Math.floor(value); }

    /** clamp */
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    /** clamp */
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** hsvToRgb: 0xRRGGBB */
    public static int method_15369(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }

}
