// Stand-in for Minecraft's BufferBuilder (intermediary class_287): writes each vertex's elements into memory, in
// the order they are given, and counts the vertices. Members the mod does not name carry yarn names.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_287 implements class_4588 {
    private final VertexFormat.class_5596 mode;
    private ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
    private int vertices;

    /**
     * Ignores the format, so elements land in the order they are called, with no check that a
     * vertex got every element. The game's builder writes each element at its format offset and
     * throws when a vertex lacks one.
     */
    public class_287(VertexFormat format, VertexFormat.class_5596 mode) { this.mode = mode; }

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) data = ByteBuffer.allocate(data.capacity() * 2 + bytes).order(ByteOrder.nativeOrder()).put(data.flip());
        return data;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertices++;
        room(12).putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        room(4).putInt(argb);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        room(8).putFloat(u).putFloat(v);
        return this;
    }

    @Override
    public class_4588 method_22922(int uv) {
        room(4).putInt(uv);
        return this;
    }

    @Override
    public class_4588 method_22916(int uv) {
        room(4).putInt(uv);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        room(12).putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    @Override
    public class_4588 method_75298(float width) {
        room(4).putFloat(width);
        return this;
    }

    /** endNullable: the built vertices, or null when none were written. */
    public class_9801 method_60794() {
        if (vertices == 0) return null;
        ByteBuffer out = ByteBuffer.allocateDirect(data.position()).order(ByteOrder.nativeOrder()).put(data.flip()).flip();
        return new class_9801(out, null, new class_9801.DrawParameters(vertices, mode.indexCount(vertices), mode,
                VertexFormat.class_5595.field_27373));
    }
}
