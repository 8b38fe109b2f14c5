// Stand-in for Minecraft's DrawContext (intermediary class_332): records what is drawn as GUI elements in the
// frame's GuiRenderState (yarn name "state") under the 2D matrix stack; nothing is rasterised.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    final class_310 client;
    public final class_11246 state;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** scissorStack */
    public final Deque<class_8030> scissorStack = new ArrayDeque<>();

    public class_332(class_310 client, class_11246 state) {
        this.client = client;
        this.state = state;
    }

    /** getMatrices */
    public Matrix3x2fStack method_51448() { return matrices; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        state.addSimpleElement(new ColoredQuad(class_10799.GUI, class_11231.method_70899(), pose, x1, y1, x2, y2, color,
                scissorStack.peekLast(), new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(pose)));
    }

    /** enableScissor: later draws are clipped to the rectangle (under the current matrix) until disableScissor. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        class_8030 rect = new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(matrices);
        class_8030 outer = scissorStack.peekLast();
        scissorStack.addLast(outer == null ? rect : Objects.requireNonNullElse(outer.method_49701(rect), new class_8030(0, 0, 0, 0)));
    }

    /** disableScissor */
    public void method_44380() { scissorStack.removeLast(); }

    /** A rectangle of one colour (vanilla's colored-rectangle element). */
    record ColoredQuad(RenderPipeline pipeline, class_11231 textureSetup, Matrix3x2f pose, int x0, int y0, int x1, int y1,
                       int color, class_8030 scissorArea, class_8030 comp_4274) implements class_11244 {
        @Override
        public void setupVertices(class_4588 vertices) {
            for (int[] c : new int[][]{{x0, y0}, {x0, y1}, {x1, y1}, {x1, y0}}) {
                Vector2f p = pose.transformPosition(new Vector2f(c[0], c[1]));
                vertices.method_22912(p.x, p.y, 0).method_39415(color);
            }
        }
    }

    void drawStandInTexture(class_2960 texture, int x, int y, int w, int h) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        state.addSimpleElement(new TexturedQuad(class_10799.field_56883,
                new class_11231(client.method_1531().method_4619(texture).method_71659(), null, null,
                        RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST), null, null),
                pose, x, y, x + w, y + h, texture, new class_8030(x, y, w, h).method_71523(pose)));
    }

    /** A textured quad drawn by the game itself (vanilla's textured-quad element). */
    record TexturedQuad(RenderPipeline pipeline, class_11231 textureSetup, Matrix3x2f pose, int x0, int y0, int x1, int y1,
                        class_2960 texture, class_8030 comp_4274) implements class_11244 {
        @Override
        public void setupVertices(class_4588 vertices) {
            float[][] corners = {{x0, y0, 0, 0}, {x0, y1, 0, 1}, {x1, y1, 1, 1}, {x1, y0, 1, 0}};
            for (float[] c : corners) {
                Vector2f p = pose.transformPosition(new Vector2f(c[0], c[1]));
                vertices.method_22912(p.x, p.y, 0).method_22913(c[2], c[3]).method_39415(0xFFFFFFFF);
            }
        }

        @Override public class_8030 scissorArea() { return null; }
    }
}
