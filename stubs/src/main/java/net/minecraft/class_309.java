// Stand-in for Minecraft's Keyboard (intermediary class_309): key and character events go to the open screen; F3+T
// reloads the resources.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's Keyboard, which also runs key bindings and the other debug key combinations
 * itself, this one acts only on F3+T and leaves every other press for the client's tick.
 */
public class class_309 {
    private final class_310 client;
    /** Keys pressed while no screen was open, for the client's next input handling (the key bindings' presses). */
    final java.util.ArrayDeque<Integer> presses = new java.util.ArrayDeque<>();

    public class_309(class_310 client) { this.client = client; }

    /** onKey */
    private void method_1466(long window, int action, class_11908 input) {
        class_437 screen = client.field_1755;
        if (screen != null && action != GLFW.GLFW_RELEASE) screen.method_25404(input);
        else if (screen == null && action == GLFW.GLFW_PRESS && input.comp_4795() == GLFW.GLFW_KEY_T
                && class_3675.HELD.contains(GLFW.GLFW_KEY_F3)) client.method_1521();
        else if (screen == null && action == GLFW.GLFW_PRESS) presses.add(input.comp_4795());
    }

    /** onChar */
    private void method_1457(long window, class_11905 input) {
        if (client.field_1755 != null) client.field_1755.method_25400(input);
    }

    /** getClipboard */
    public String method_1460() {
        String text = GLFW.glfwGetClipboardString(client.method_22683().method_4490());
        return text == null ? "" : text;
    }

    /** setClipboard */
    public void method_1455(String text) {
        GLFW.glfwSetClipboardString(client.method_22683().method_4490(), text);
        // The game's setClipboard does not print; this one also writes the text to standard
        // output.
        System.out.println("[clipboard] " + text);
    }

    /** A key event: the key is held or let go first, as the window reports it, then the game's callback runs. */
    public void press(int key, int mods, int action) {
        if (action == GLFW.GLFW_RELEASE) class_3675.HELD.remove(key);
        else class_3675.HELD.add(key);
        method_1466(client.method_22683().method_4490(), action, new class_11908(key, 0, mods));
    }

    public void type(int codepoint) { method_1457(client.method_22683().method_4490(), new class_11905(codepoint, 0)); }
}
