// Stand-in for blaze3d's GpuTexture: a texture's label and size.
package com.mojang.blaze3d.textures;

public class GpuTexture {
    private final String label;
    private final int width;
    private final int height;

    public GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() { return label; }

    public int getWidth(int mipLevel) { return width >> mipLevel; }

    public int getHeight(int mipLevel) { return height >> mipLevel; }

    @Override public String toString() { return label; }
}
