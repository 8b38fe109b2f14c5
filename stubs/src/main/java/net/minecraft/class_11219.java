// Stand-in for Minecraft's ScissorState (intermediary class_11219): nothing in the stand-in sets a scissor for world
// draws, so it is off.
package net.minecraft;

public class class_11219 {
    /** isEnabled */
    public boolean method_72091() { return false; }

    /** getX */
    public int method_72092() { return 0; }

    /** getY */
    public int method_72093() { return 0; }

    /** getWidth */
    public int method_72094() { return 0; }

    /** getHeight */
    public int method_72095() { return 0; }
}
