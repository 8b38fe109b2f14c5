// Stand-in for Minecraft's GlTextureView (intermediary class_11391): a view of a GL texture.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_11391 extends GpuTextureView {
    private final class_10868 texture;

    public class_11391(class_10868 texture) {
        super(texture.getLabel());
        this.texture = texture;
    }

    /** texture */
    public class_10868 method_71638() { return texture; }

    @Override public boolean isClosed() { return texture.isClosed(); }
}
