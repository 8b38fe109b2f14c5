// Stand-in for blaze3d's RenderSystem: the device, the sampler cache and the shared index buffers.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_12137;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL = new EnumMap<>(VertexFormat.class_5596.class);

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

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

    /** ShapeIndexBuffer: quads as two triangles (0 1 2, 2 3 0), other modes vertex by vertex. */
    public static final class class_5590 {
        private final VertexFormat.class_5596 mode;

        class_5590(VertexFormat.class_5596 mode) { this.mode = mode; }

        /** getIndexBuffer */
        public GpuBuffer method_68274(int requiredIndices) {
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
