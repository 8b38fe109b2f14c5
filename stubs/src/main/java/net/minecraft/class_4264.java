// Stand-in for Minecraft's PressableWidget (intermediary class_4264): a widget pressed by a click; renderWidget
// draws its contents (the 1.21.11 renderContents hook).
package net.minecraft;

/**
 * Enter and Space never press it here, unlike the game's widget, which presses on either.
 */
public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void method_25306(class_11907 input);

    @Override
    public void method_25348(class_11909 click, boolean doubled) { method_25306(click); }

    /** renderWidget */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    /** renderContents */
    protected abstract void method_75752(class_332 context, int mouseX, int mouseY, float delta);
}
