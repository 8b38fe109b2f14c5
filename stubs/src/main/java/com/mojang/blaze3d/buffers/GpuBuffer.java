// Stand-in for blaze3d's GpuBuffer: a buffer held in memory.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer {
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    public static final int USAGE_UNIFORM = 128;

    private final ByteBuffer data;

    /**
     * Memory-backed and takes no usage flags, unlike blaze3d's GPU-side buffer.
     */
    public GpuBuffer(int size) { this.data = ByteBuffer.allocateDirect(size); }

    public int size() { return data.capacity(); }

    public ByteBuffer data() { return data; }

    public GpuBufferSlice slice(int offset, int length) { return new GpuBufferSlice(this, offset, length); }
}
