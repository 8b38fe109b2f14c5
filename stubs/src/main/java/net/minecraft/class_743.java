// Stand-in for Minecraft's KeyboardInput (intermediary class_743): reads the default movement keys (W, S, A, D, space,
// left shift, left control) as held on the keyboard.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_743 extends class_744 {
    /**
     * Fixed keys; the game reads the player's key bindings, which can be rebound.
     */
    private static boolean held(int key) { return class_3675.HELD.contains(key); }

    /** tick */
    @Override
    public void method_3129() {
        boolean forward = held(GLFW.GLFW_KEY_W), back = held(GLFW.GLFW_KEY_S);
        boolean left = held(GLFW.GLFW_KEY_A), right = held(GLFW.GLFW_KEY_D);
        field_54155 = new class_10185(forward, back, left, right, held(GLFW.GLFW_KEY_SPACE),
                held(GLFW.GLFW_KEY_LEFT_SHIFT), held(GLFW.GLFW_KEY_LEFT_CONTROL));
        float x = left == right ? 0f : left ? 1f : -1f;
        float y = forward == back ? 0f : forward ? 1f : -1f;
        float length = (float) Math.sqrt(x * x + y * y);
        field_55868 = length == 0f ? class_241.field_1340 : new class_241(x / length, y / length);
    }
}
