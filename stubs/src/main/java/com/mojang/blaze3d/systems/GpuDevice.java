// Stand-in for blaze3d's GpuDevice: buffers live in memory.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(data.remaining());
        buffer.data().put(data.duplicate()).flip();
        return buffer;
    }
}
