// Stand-in for blaze3d's RenderSystem: the device (the OpenGL backend), the sampler cache, the shared index buffers,
// the model-view stack, the per-draw transform uniforms, the output overrides and the scissor for world draws.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10865;
import net.minecraft.class_11219;
import net.minecraft.class_12137;

import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new class_10865();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final class_11219 SCISSOR = new class_11219();
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL = new EnumMap<>(VertexFormat.class_5596.class);

    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }

    public static Matrix4fc getModelViewMatrix() { return MODEL_VIEW; }

    public static DynamicUniforms getDynamicUniforms() { return DYNAMIC_UNIFORMS; }

    public static class_11219 getScissorStateForRenderTypeDraws() { return SCISSOR; }

    /** Binds the projection, fog, globals and lighting blocks, which the stand-in does not keep. */
    public static void bindDefaultUniforms(RenderPass pass) {}

    /** The shared index buffer that draws a mode's primitives from sequential vertices. */
    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL.computeIfAbsent(mode, class_5590::new);
    }

    /** The game's sampler cache; its intermediary class name is not recorded here. */
    public static final class SamplerCache {
        private final Map<FilterMode, class_12137> samplers = new EnumMap<>(FilterMode.class);

        /** get a sampler for a filter */
        public class_12137 method_75294(FilterMode filter) { return samplers.computeIfAbsent(filter, class_12137::new); }
    }

    /** The game's DynamicUniforms (a DynamicTransforms block per draw); its intermediary class name is not recorded here. */
    public static final class DynamicUniforms {
        /** write: model-view, colour modulator, model offset and texture matrix in std140 layout. */
        public GpuBufferSlice method_71106(Matrix4fc modelView, Vector4fc color, Vector3fc offset, Matrix4fc textureMatrix) {
            // A fresh 160-byte buffer per call (two mat4 of 64, the vec4 of 16, the vec3 padded to
            // 16 by std140), where the real class writes into a shared ring buffer.
            GpuBuffer buffer = new GpuBuffer(160);
            Std140Builder out = Std140Builder.intoBuffer(buffer.data());
            putMat4(out, modelView);
            out.putVec4(color.x(), color.y(), color.z(), color.w());
            out.putVec3(offset.x(), offset.y(), offset.z());
            putMat4(out, textureMatrix);
            return buffer.slice(0, 160);
        }

        private static void putMat4(Std140Builder out, Matrix4fc m) {
            for (int c = 0; c < 4; c++) out.putVec4(m.getRowColumn(0, c), m.getRowColumn(1, c), m.getRowColumn(2, c), m.getRowColumn(3, c));
        }
    }

    /** ShapeIndexBuffer: quads as two triangles (0 1 2, 2 3 0), other modes vertex by vertex. */
    public static final class class_5590 {
        private final VertexFormat.class_5596 mode;

        class_5590(VertexFormat.class_5596 mode) { this.mode = mode; }

        /** getIndexBuffer */
        public GpuBuffer method_68274(int requiredIndices) {
            // Each call builds and uploads a new buffer sized exactly to requiredIndices, unlike
            // the real shape index buffer, which keeps one and regrows it only when more indices
            // are needed.
            ByteBuffer data = ByteBuffer.allocateDirect(requiredIndices * 4).order(ByteOrder.nativeOrder());
            int[] quad = {0, 1, 2, 2, 3, 0};
            for (int i = 0; i < requiredIndices; i++) {
                data.putInt(mode == VertexFormat.class_5596.field_27382 ? i / 6 * 4 + quad[i % 6] : i);
            }
            return DEVICE.createBuffer(() -> "index " + mode, GpuBuffer.USAGE_INDEX, data.flip());
        }

        /** getIndexType */
        public VertexFormat.class_5595 method_31924() { return VertexFormat.class_5595.field_27373; }
    }
}
