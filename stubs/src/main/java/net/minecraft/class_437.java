// Stand-in for Minecraft's Screen (intermediary class_437): holds its child widgets, draws them and hands them the
// mouse; init runs once per screen, the first time it is shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private boolean initialized;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        // Later calls only store the new size and re-lay nothing; the game repositions the widgets
        // for it.
        if (!initialized) method_25426();
        initialized = true;
    }

    /** init */
    protected void method_25426() {}

    /** addDrawableChild */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** children */
    public List<? extends class_364> method_25396() { return children; }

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

    /** render: the child widgets. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** mouseClicked: the first child that takes the click. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // No focus or dragging is set, unlike the game's screen, which focuses the child that
        // takes the click.
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(click, doubled)) return true;
        }
        return false;
    }

    /** keyPressed */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        // Other keys reach no child; the game passes them to its focused element and handles Tab
        // navigation.
        return false;
    }
}
