// Stand-in for Minecraft's SpecialGuiElementRenderer (intermediary class_11239): draws an element into a texture of
// its own, under a matrix centred in the element and scaled by the GUI scale, then adds that texture to the GUI as a
// textured quad over the element's rectangle. Members the mod does not name carry yarn names.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public abstract class class_11239<T extends class_11256> {
    /** vertexConsumers */
    protected final class_4597.class_4598 field_59933;

    protected class_11239(class_4597.class_4598 vertexConsumers) { this.field_59933 = vertexConsumers; }

    /** getElementClass */
    public abstract Class<T> method_70903();

    /** render(state, matrices) */
    protected abstract void method_70905(T state, class_4587 matrices);

    /** getYOffset */
    protected float method_70907(int height, int windowScaleFactor) { return height; }

    /** getName */
    protected abstract String method_70906();

    /** render(state, guiState, windowScaleFactor) */
    public void method_70913(T state, class_11246 guiState, int windowScaleFactor) {
        int width = (state.comp_4124() - state.comp_4122()) * windowScaleFactor;
        int height = (state.comp_4125() - state.comp_4123()) * windowScaleFactor;
        class_4587 matrices = new class_4587();
        matrices.method_46416(width / 2.0f, method_70907(height, windowScaleFactor), 0.0f);
        float scale = windowScaleFactor * state.comp_4133();
        matrices.method_22905(scale, scale, -scale);
        method_70905(state, matrices);
        field_59933.method_22993();
        // Here the quad gets a fresh view named after the renderer and nothing is drawn into a
        // texture of the element's size; the game allocates that texture, renders the element into
        // it and binds its view.
        guiState.method_70919(new Blit(class_10799.field_56883, new class_11231(new GpuTextureView(method_70906()), null, null,
                RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST), null, null), state.method_72127(),
                state.comp_4122(), state.comp_4123(), state.comp_4124(), state.comp_4125(), state.comp_4128(), state.comp_4274()));
    }

    /** The element's texture over its rectangle. */
    record Blit(RenderPipeline comp_4055, class_11231 comp_4056, Matrix3x2f pose, int x0, int y0, int x1, int y1,
                class_8030 comp_4069, class_8030 comp_4274) implements class_11244 {
        @Override
        public void method_70917(class_4588 vertices) {
            for (float[] c : new float[][]{{x0, y0, 0, 1}, {x0, y1, 0, 0}, {x1, y1, 1, 0}, {x1, y0, 1, 1}}) {
                Vector2f p = pose.transformPosition(new Vector2f(c[0], c[1]));
                vertices.method_22912(p.x, p.y, 0).method_22913(c[2], c[3]).method_39415(0xFFFFFFFF);
            }
        }
    }
}
