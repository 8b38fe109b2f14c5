// Stand-in for Minecraft's AbstractTexture (intermediary class_1044).
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_1044 implements AutoCloseable {
    private final GpuTextureView view;

    public class_1044(String label) { this.view = new GpuTextureView(label); }

    /** getGlTextureView */
    public GpuTextureView method_71659() { return view; }

    /**
     * Releases nothing; the game's AbstractTexture frees its GPU texture here.
     */
    @Override public void close() {}
}
