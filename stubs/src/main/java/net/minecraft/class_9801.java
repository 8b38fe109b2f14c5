// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): the vertex bytes of a finished buffer, optional
// sorted indices and how to draw them.
package net.minecraft;

import java.nio.ByteBuffer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_9801 implements AutoCloseable {
    private final ByteBuffer vertices;
    private final ByteBuffer sortedIndices;
    private final DrawParameters parameters;

    public class_9801(ByteBuffer vertices, ByteBuffer sortedIndices, DrawParameters parameters) {
        this.vertices = vertices;
        this.sortedIndices = sortedIndices;
        this.parameters = parameters;
    }

    /** getBuffer */
    public ByteBuffer method_60818() { return vertices; }

    /** getSortedBuffer */
    public ByteBuffer method_60821() { return sortedIndices; }

    /** getDrawParameters */
    public DrawParameters method_60822() { return parameters; }

    /**
     * Frees nothing, while the game's close releases the buffers' memory.
     */
    @Override public void close() {}

    /** DrawParameters (yarn name; its intermediary name is not recorded here): vertex and index counts, mode, index type. */
    public record DrawParameters(int comp_750, int comp_751, VertexFormat.class_5596 comp_752, VertexFormat.class_5595 comp_753) {}
}
