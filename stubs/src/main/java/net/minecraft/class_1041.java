// Stand-in for Minecraft's Window (intermediary class_1041): initialises GLFW and opens a hidden 854x480 window
// with an OpenGL context, as the game does; the GUI scale is 1. Mouse buttons reach it as the X server's button events.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

public class class_1041 {
    private final long handle;
    private final int width = 854;
    private final int height = 480;

    public class_1041() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is DISPLAY set?)");
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0, 0);
        if (handle == 0) throw new IllegalStateException("no OpenGL window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    /** getHandle */
    public long method_4490() { return handle; }

    /** getScaledWidth */
    public int method_4486() { return width; }

    /** getScaledHeight */
    public int method_4502() { return height; }

    /** Presses or releases a mouse button (GLFW numbering) on the window, and waits until GLFW reports it. */
    public void mouseButton(int button, boolean down) {
        long display = GLFWNativeX11.glfwGetX11Display(), window = GLFWNativeX11.glfwGetX11Window(handle);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            XEvent event = XEvent.calloc(stack);
            // X numbers the buttons left 1, middle 2, right 3, then the wheel 4-7 before the others.
            event.xbutton().type(down ? X11.ButtonPress : X11.ButtonRelease).display(display).window(window)
                    .button(button < 3 ? new int[] {1, 3, 2}[button] : button + 5).same_screen(true);
            X11.XSendEvent(display, window, false, 0, event);
        }
        int state = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        // Polls at most 100 times with a 0.01 s timeout each, so after about one second it returns
        // without error even if GLFW never reports the change; the game's Window has no such
        // method.
        for (int i = 0; i < 100 && GLFW.glfwGetMouseButton(handle, button) != state; i++) GLFW.glfwWaitEventsTimeout(0.01);
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
