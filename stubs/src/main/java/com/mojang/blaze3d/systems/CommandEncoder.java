// Stand-in for blaze3d's CommandEncoder: opens render passes that record each draw in the device's frame log
// (pipeline, the uniforms and textures bound at that moment, index count) instead of drawing.
package com.mojang.blaze3d.systems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_12137;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) { this.device = device; }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor,
                                       GpuTextureView depthTarget, OptionalDouble clearDepth) {
        // Nothing is cleared or drawn, unlike the real encoder, which clears and renders into
        // these targets; here a depth target only marks the pass's draws as world draws.
        return new Pass(label.get(), depthTarget != null);
    }

    /** Clears a colour texture (nothing is held, so nothing changes). */
    public void clearColorTexture(GpuTexture texture, int color) {}

    /** Copies a region of one texture into another (nothing is held, so nothing changes). */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {}

    private final class Pass implements RenderPass {
        private final String label;
        private final boolean world;
        private GpuBuffer vertices;
        private final Map<String, GpuBufferSlice> uniforms = new LinkedHashMap<>();
        private final Map<String, GpuTextureView> textures = new LinkedHashMap<>();
        private RenderPipeline pipeline;

        Pass(String label, boolean world) {
            this.label = label;
            this.world = world;
        }

        @Override public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }
        @Override public void bindTexture(String name, GpuTextureView texture, class_12137 sampler) { textures.put(name, texture); }
        @Override public void setUniform(String name, GpuBufferSlice slice) { uniforms.put(name, slice); }
        @Override public void enableScissor(int x, int y, int width, int height) {}
        @Override public void disableScissor() {}
        @Override public void setVertexBuffer(int slot, GpuBuffer buffer) { vertices = buffer; }
        /**
         * The index buffer and its type are ignored, unlike the real pass, which binds them for
         * drawIndexed.
         */
        @Override public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 indexType) {}

        @Override
        public void draw(int firstVertex, int vertexCount) {
            device.draws.add(new GpuDevice.Draw(label, pipeline, Map.copyOf(uniforms), Map.copyOf(textures), vertexCount, null));
        }

        @Override
        public void drawIndexed(int baseVertex, int firstIndex, int count, int instanceCount) {
            device.draws.add(new GpuDevice.Draw(label, pipeline, Map.copyOf(uniforms), Map.copyOf(textures), count, world ? vertices : null));
        }

        @Override public void close() {}
    }
}
