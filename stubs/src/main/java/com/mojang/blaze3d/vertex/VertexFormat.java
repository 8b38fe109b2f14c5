// Stand-in for blaze3d's VertexFormat: a named list of vertex elements, with the draw modes and index types.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.util.List;

import com.mojang.blaze3d.buffers.GpuBuffer;

public record VertexFormat(String name, List<String> elements) {
    public GpuBuffer uploadImmediateVertexBuffer(ByteBuffer data) { return copy(data); }

    public GpuBuffer uploadImmediateIndexBuffer(ByteBuffer data) { return copy(data); }

    /** getVertexSize: the bytes of one vertex as the buffer builder writes its elements. */
    public int getVertexSize() {
        int size = 0;
        for (String element : elements) {
            size += switch (element) {
                case "Position", "Normal" -> 12;
                case "UV0" -> 8;
                default -> 4;
            };
        }
        return size;
    }

    private static GpuBuffer copy(ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(data.remaining());
        buffer.data().put(data.duplicate()).flip();
        return buffer;
    }

    /** DrawMode (intermediary class_5596). */
    public enum class_5596 {
        /**
         * Only three draw modes, where the real enum also has strips, fans and debug lines.
         */
        field_27377(2), // LINES
        field_27379(3), // TRIANGLES
        field_27382(4); // QUADS
        public final int vertexCount;
        class_5596(int vertexCount) { this.vertexCount = vertexCount; }

        /** getIndexCount: quads take six indices (two triangles) for their four vertices. */
        public int indexCount(int vertices) { return this == field_27382 ? vertices / 4 * 6 : vertices; }
    }

    /** IndexType (intermediary class_5595): SHORT, INT. */
    public enum class_5595 { field_27372, field_27373 }
}
