// Stand-in for Minecraft's Screen (intermediary class_437).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** init */
    protected void method_25426() {}

    /** tick */
    public void method_25393() {}

    /** removed */
    public void method_25432() {}

    /** shouldPause */
    public boolean method_25421() { return true; }

    /** shouldCloseOnEsc */
    public boolean method_25422() { return true; }

    /** close */
    public void method_25419() { field_22787.method_1507(null); }

    /** renderBackground */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}

    /** mouseClicked */
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }

    /** mouseDragged */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { return false; }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    /** mouseReleased */
    public boolean method_25406(class_11909 click) { return false; }

    /** charTyped */
    public boolean method_25400(class_11905 input) { return false; }

    /** keyPressed */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }
}
