// Stand-in for Minecraft's Model (intermediary class_3879): a root part posed from a render state and drawn.
// Members carry yarn names.
package net.minecraft;

public class class_3879<S> {
    protected final class_630 root;

    public class_3879(class_630 root) { this.root = root; }

    /** setAngles (yarn): poses the parts for the state; the stand-in's models stand still */
    public void setAngles(S state) {}

    /** render (yarn) */
    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.render(matrices, vertices, light, overlay, color);
    }
}
