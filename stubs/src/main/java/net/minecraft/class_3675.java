// Stand-in for Minecraft's InputUtil (intermediary class_3675): which keys are held, as the window reports them.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3675 {
    /**
     * isKeyPressed reads this set and ignores its window; the game asks GLFW for the key's state.
     */
    static final Set<Integer> HELD = new HashSet<>();

    private class_3675() {}

    /** isKeyPressed */
    public static boolean method_15987(class_1041 window, int key) { return HELD.contains(key); }
}
