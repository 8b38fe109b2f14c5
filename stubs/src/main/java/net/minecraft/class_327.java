// Stand-in for Minecraft's TextRenderer (intermediary class_327): the vanilla font's metrics, 6 pixels a character
// and 9 a line.
package net.minecraft;

/**
 * Every character counts as 6 pixels, where the game measures each glyph's own width.
 */
public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth */
    public int method_1727(String text) { return text.codePointCount(0, text.length()) * 6; }
}
