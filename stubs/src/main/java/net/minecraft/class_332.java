// Stand-in for Minecraft's DrawContext (intermediary class_332): records what is drawn as GUI elements in the
// frame's GuiRenderState under the 2D matrix stack; nothing is rasterised.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draw calls only record elements and their bounds in the state. Some of the game's arguments,
 * such as the tint, the shadow and sprite pipelines, are dropped, as noted below.
 */
public class class_332 {
    final class_310 client;
    /** state */
    final class_11246 field_59826;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** scissorStack */
    private final class_8214 field_44659 = new class_8214();

    public class_332(class_310 client, class_11246 state) {
        this.client = client;
        this.field_59826 = state;
    }

    /** getMatrices */
    public Matrix3x2fStack method_51448() { return matrices; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        // Corners are kept as given, so a reversed rectangle gets a negative width or height. The
        // game's fill swaps them so that x1 and y1 are the smaller.
        field_59826.method_70919(new ColoredQuad(class_10799.GUI, class_11231.method_70899(), pose, x1, y1, x2, y2, color,
                color, field_44659.method_70863(), new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(pose)));
    }

    /** fillGradient: the top colour to the bottom colour. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        field_59826.method_70919(new ColoredQuad(class_10799.GUI, class_11231.method_70899(), pose, x1, y1, x2, y2, colorTop,
                colorBottom, field_44659.method_70863(), new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(pose)));
    }

    /** enableScissor: later draws are clipped to the rectangle (under the current matrix) until disableScissor. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        field_44659.method_49700(new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(matrices));
    }

    /** disableScissor */
    public void method_44380() { field_44659.method_49699(); }

    /** ScissorStack: private in the game, opened to the mod by its access widener. */
    public static class class_8214 {
        /** stack */
        private final Deque<class_8030> field_43099 = new ArrayDeque<>();

        /** push: the rectangle within the one on top. */
        public class_8030 method_49700(class_8030 rect) {
            class_8030 outer = field_43099.peekLast();
            class_8030 inner = outer == null ? rect : Objects.requireNonNullElse(outer.method_49701(rect), new class_8030(0, 0, 0, 0));
            field_43099.addLast(inner);
            return inner;
        }

        /** pop */
        public class_8030 method_49699() { return field_43099.removeLast(); }

        /** peekLast */
        public class_8030 method_70863() { return field_43099.peekLast(); }
    }

    /** A rectangle of one colour, or of two from top to bottom (vanilla's colored-rectangle element). */
    record ColoredQuad(RenderPipeline comp_4055, class_11231 comp_4056, Matrix3x2f pose, int x0, int y0, int x1, int y1,
                       int colorTop, int colorBottom, class_8030 comp_4069, class_8030 comp_4274) implements class_11244 {
        @Override
        public void method_70917(class_4588 vertices) {
            for (int[] c : new int[][]{{x0, y0, colorTop}, {x0, y1, colorBottom}, {x1, y1, colorBottom}, {x1, y0, colorTop}}) {
                Vector2f p = pose.transformPosition(new Vector2f(c[0], c[1]));
                vertices.method_22912(p.x, p.y, 0).method_39415(c[2]);
            }
        }
    }

    void drawStandInTexture(class_2960 texture, int x, int y, int w, int h) {
        method_25290(class_10799.field_56883, texture, x, y, 0f, 0f, w, h, w, h);
    }

    /** drawTexture: the region (u, v, width, height) of a textureWidth x textureHeight texture, at (x, y). */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        field_59826.method_70919(new TexturedQuad(pipeline,
                new class_11231(client.method_1531().method_4619(texture).method_71659(), null, null,
                        RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST), null, null),
                pose, x, y, x + width, y + height, u / textureWidth, v / textureHeight, (u + width) / textureWidth,
                (v + height) / textureHeight, texture, new class_8030(x, y, width, height).method_71523(pose)));
    }

    /** drawGuiTexture: a sprite of the GUI atlas. */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h) {
        // The pipeline is dropped, and the sprite id is drawn as a whole texture of its own. There
        // is none of the game's atlas lookup or nine-slice and tiled scaling.
        drawStandInTexture(sprite, x, y, w, h);
    }

    /** drawGuiTexture, tinted */
    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h, int color) {
        // The colour argument is ignored, so the sprite is not tinted as it is in the game.
        drawStandInTexture(sprite, x, y, w, h);
    }

    /** drawText */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        Matrix3x2f pose = new Matrix3x2f(matrices);
        // The shadow flag is ignored, and no glyph quads are recorded, only the text, its colour
        // and its bounds.
        field_59826.method_70919(new TextElement(text, color, new class_8030(x, y, textRenderer.method_1727(text), 9).method_71523(pose)));
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51433(textRenderer, text.getString(), centerX - textRenderer.method_1727(text.getString()) / 2, y, color, true);
    }

    /** drawTooltip (yarn name): the lines next to the mouse. */
    public void drawTooltip(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            // Only the lines are recorded, without the game's tooltip background, and the box is
            // not moved to stay on screen.
            method_51433(textRenderer, lines.get(i).getString(), x + 12, y - 12 + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF, true);
        }
    }

    /** drawItem(stack, x, y) */
    public void method_51427(class_1799 stack, int x, int y) { drawItem(client.field_1724, stack, x, y, 0); }

    /** drawItem(stack, x, y, seed) */
    public void method_51428(class_1799 stack, int x, int y, int seed) { drawItem(client.field_1724, stack, x, y, seed); }

    /** drawItem(entity, stack, x, y, seed) */
    public void method_51423(class_1309 entity, class_1799 stack, int x, int y, int seed) { drawItem(entity, stack, x, y, seed); }

    private void drawItem(class_1309 entity, class_1799 stack, int x, int y, int seed) {
        if (stack.method_7960()) return;
        class_10444 item = new class_10444();
        client.itemModelManager.method_65596(item, stack, seed);
        Matrix3x2f pose = new Matrix3x2f(matrices);
        field_59826.method_70919(new ItemElement(item.item, item.modelData, new class_8030(x, y, 16, 16).method_71523(pose)));
    }

    /** drawStackOverlay: the count unless it is one. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Only the count is drawn. The game also draws the durability bar and the cooldown
        // overlay.
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        method_51433(textRenderer, count, x + 17 - textRenderer.method_1727(count), y + 9, 0xFFFFFFFF, true);
    }

    /** An item drawn in the GUI: its model, and the custom model data it was chosen with. */
    public record ItemElement(class_2960 item, String modelData, class_8030 comp_4274) implements class_11244 {
        @Override public void method_70917(class_4588 vertices) {}
        @Override public RenderPipeline comp_4055() { return class_10799.field_56883; }
        @Override public class_11231 comp_4056() { return class_11231.method_70899(); }
        /**
         * Items and text carry no scissor rectangle, so enableScissor does not clip them as it
         * does in the game.
         */
        @Override public class_8030 comp_4069() { return null; }
    }

    /** Text drawn with the game's font. */
    record TextElement(String text, int color, class_8030 comp_4274) implements class_11244 {
        @Override public void method_70917(class_4588 vertices) {}
        @Override public RenderPipeline comp_4055() { return class_10799.field_56883; }
        @Override public class_11231 comp_4056() { return class_11231.method_70899(); }
        @Override public class_8030 comp_4069() { return null; }
    }

    /** A textured quad drawn by the game itself (vanilla's textured-quad element). */
    record TexturedQuad(RenderPipeline comp_4055, class_11231 comp_4056, Matrix3x2f pose, int x0, int y0, int x1, int y1,
                        float u0, float v0, float u1, float v1, class_2960 texture, class_8030 comp_4274) implements class_11244 {
        @Override
        public void method_70917(class_4588 vertices) {
            float[][] corners = {{x0, y0, u0, v0}, {x0, y1, u0, v1}, {x1, y1, u1, v1}, {x1, y0, u1, v0}};
            for (float[] c : corners) {
                Vector2f p = pose.transformPosition(new Vector2f(c[0], c[1]));
                vertices.method_22912(p.x, p.y, 0).method_22913(c[2], c[3]).method_39415(0xFFFFFFFF);
            }
        }

        @Override public class_8030 comp_4069() { return null; }
    }
}
