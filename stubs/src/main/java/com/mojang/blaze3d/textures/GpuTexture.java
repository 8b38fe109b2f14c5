// Stand-in for blaze3d's GpuTexture: a texture's label and size, until closed.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final String label;
    private final int width;
    private final int height;
    private boolean closed;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() { return label; }

    public int getWidth(int mipLevel) { return width >> mipLevel; }

    public int getHeight(int mipLevel) { return height >> mipLevel; }

    public boolean isClosed() { return closed; }

    /**
     * Only sets the flag, where the game's OpenGL texture also deletes its GL texture on close.
     */
    @Override
    public void close() { closed = true; }

    @Override public String toString() { return label; }
}
