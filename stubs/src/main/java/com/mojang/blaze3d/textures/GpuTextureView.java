// Stand-in for blaze3d's GpuTextureView: names the texture it shows.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final String label;

    public GpuTextureView(String label) { this.label = label; }

    /**
     * Always false here, unlike the real view, which reports true once closed.
     */
    public boolean isClosed() { return false; }

    @Override public String toString() { return label; }
}
