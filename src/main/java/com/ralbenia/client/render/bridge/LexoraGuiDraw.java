/*
 * Queues custom GUI elements into a DrawContext's GUI render state through DrawContextAccessor,
 * rather than drawing at once. Each submit copies the current pose, captures the current scissor
 * and precomputed screen bounds, and stores a record whose method_70917 later writes the
 * transformed vertices. PosQuad also carries a UniformBinding, exposed through
 * CustomUniformElement, so the batching side can bind that uniform for it.
 */
package com.ralbenia.client.render.bridge;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.ralbenia.client.mixin.DrawContextAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Adds the mod's own GUI elements to a DrawContext's render state, under its current matrix.
 * An element with a UniformBinding is drawn in its own batch with that uniform bound (see
 * GuiRendererMixin).
 */
@Environment(EnvType.CLIENT)
public final class LexoraGuiDraw {
    private LexoraGuiDraw() {}

    @Environment(EnvType.CLIENT)
    public record UniformBinding(String blockName, GpuBufferSlice slice) {
        public void bind(RenderPass pass) {
            pass.setUniform(blockName, slice);
        }
    }

    @Environment(EnvType.CLIENT)
    public interface CustomUniformElement {
        UniformBinding lexora$getUniformBinding();
    }

    /**
     * A quad of position-only vertices from (x0, y0) to (x1, y1) for a shader that draws from its
     * uniform block.
     */
    public static void submitPosQuad(class_332 ctx, RenderPipeline pipeline, class_11231 textureSetup,
                                     UniformBinding uniform, float x0, float y0, float x1, float y1) {
        // A copy, so later changes to ctx's matrix do not move the queued element.
        Matrix3x2f pose = new Matrix3x2f(ctx.method_51448());
        DrawContextAccessor access = (DrawContextAccessor) ctx;
        // The scissor is read now, so the element is clipped by the scissor active at submit time.
        access.lexora$getState().method_70919(new PosQuad(pipeline, textureSetup, pose, x0, y0, x1, y1, uniform,
                access.lexora$getScissorStack().method_70863(), bounds(pose, x0, y0, x1, y1)));
    }

    /**
     * Draws the whole texture into the rectangle, tinted; smooth selects linear filtering.
     */
    public static void drawTexturedRect(class_332 ctx, class_2960 texture, float x, float y, float w, float h,
                                        int argbTint, boolean smooth) {
        Matrix3x2f pose = new Matrix3x2f(ctx.method_51448());
        // The texture is looked up through the client on each call. smooth selects a linear
        // sampler; otherwise the sampler is nearest.
        class_11231 setup = new class_11231(class_310.method_1551().method_1531().method_4619(texture).method_71659(), null, null,
                RenderSystem.getSamplerCache().method_75294(smooth ? FilterMode.LINEAR : FilterMode.NEAREST), null, null);
        // Uses position, texture and colour vertices with translucent blending.
        RenderPipeline pipeline = LexoraPipelines.getGuiDynamic(LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                VertexFormat.class_5596.field_27382, LexoraPipelines.BlendKind.TRANSLUCENT);
        DrawContextAccessor access = (DrawContextAccessor) ctx;
        access.lexora$getState().method_70919(new TexturedRect(pipeline, setup, pose, x, y, x + w, y + h, argbTint, texture,
                access.lexora$getScissorStack().method_70863(), bounds(pose, x, y, x + w, y + h)));
    }

    /**
     * Rounds outward to whole pixels before applying the pose: x0 = 1.5 and x1 = 4.2 give x = 1
     * and width 5 - 1 = 4.
     */
    public static class_8030 bounds(Matrix3x2f pose, float x0, float y0, float x1, float y1) {
        int x = (int) Math.floor(x0), y = (int) Math.floor(y0);
        return new class_8030(x, y, (int) Math.ceil(x1) - x, (int) Math.ceil(y1) - y).method_71523(pose);
    }

    private static Vector2f at(Matrix3x2f pose, float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    /**
     * The component names match the accessors the implemented interface requires, so the record
     * supplies those accessors itself.
     */
    private record PosQuad(RenderPipeline comp_4055, class_11231 comp_4056, Matrix3x2f pose, float x0, float y0,
                           float x1, float y1, UniformBinding uniform, class_8030 comp_4069, class_8030 comp_4274)
            implements class_11244, CustomUniformElement {
        @Override
        public void method_70917(class_4588 vertices) {
            // Corners go (x0,y0), (x0,y1), (x1,y1), (x1,y0), each run through the copied pose.
            // Only positions are written, matching the position-only pipeline this quad is meant
            // for.
            for (Vector2f p : new Vector2f[]{at(pose, x0, y0), at(pose, x0, y1), at(pose, x1, y1), at(pose, x1, y0)}) {
                vertices.method_22912(p.x, p.y, 0f);
            }
        }

        @Override public UniformBinding lexora$getUniformBinding() { return uniform; }
    }

    private record TexturedRect(RenderPipeline comp_4055, class_11231 comp_4056, Matrix3x2f pose, float x0, float y0,
                                float x1, float y1, int color, class_2960 texture, class_8030 comp_4069, class_8030 comp_4274)
            implements class_11244 {
        @Override
        public void method_70917(class_4588 vertices) {
            // Same corner order as PosQuad. The last two values are the texture's u and v, mapping
            // 0..1 across the whole texture.
            float[][] corners = {{x0, y0, 0, 0}, {x0, y1, 0, 1}, {x1, y1, 1, 1}, {x1, y0, 1, 0}};
            for (float[] c : corners) {
                Vector2f p = at(pose, c[0], c[1]);
                // Every vertex takes the ARGB tint passed in.
                vertices.method_22912(p.x, p.y, 0f).method_22913(c[2], c[3]).method_39415(color);
            }
        }
    }
}
