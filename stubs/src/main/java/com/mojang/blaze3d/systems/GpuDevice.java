// Stand-in for blaze3d's GpuDevice: buffers live in memory; the draws of the current frame are kept in order.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

public class GpuDevice {
    /** A draw as a render pass issued it; vertices are those of a pass with a depth target (a world draw). */
    public record Draw(String pass, RenderPipeline pipeline, Map<String, GpuBufferSlice> uniforms,
                       Map<String, GpuTextureView> textures, int indexCount, GpuBuffer worldVertices) {}

    public final List<Draw> draws = new ArrayList<>();

    /**
     * Label and usage are ignored here, while the real device hands both to the GPU backend.
     */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(data.remaining());
        buffer.data().put(data.duplicate()).flip();
        return buffer;
    }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }
}
