// Stand-in for blaze3d's Std140Builder: writes values into a buffer in std140 layout.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) { this.buffer = buffer.order(ByteOrder.nativeOrder()); }

    public static Std140Builder intoBuffer(ByteBuffer buffer) { return new Std140Builder(buffer); }

    private Std140Builder align(int alignment) {
        // Rounds the absolute buffer position up, whereas blaze3d aligns from where the builder
        // started.
        buffer.position((buffer.position() + alignment - 1) / alignment * alignment);
        return this;
    }

    public Std140Builder putFloat(float v) { align(4).buffer.putFloat(v); return this; }
    public Std140Builder putInt(int v) { align(4).buffer.putInt(v); return this; }
    public Std140Builder putVec2(float x, float y) { align(8).buffer.putFloat(x).putFloat(y); return this; }
    public Std140Builder putVec3(float x, float y, float z) { align(16).buffer.putFloat(x).putFloat(y).putFloat(z); return this; }
    public Std140Builder putVec4(float x, float y, float z, float w) { align(16).buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w); return this; }

    public ByteBuffer get() { return buffer.flip(); }
}
