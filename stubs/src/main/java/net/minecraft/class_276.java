// Stand-in for Minecraft's Framebuffer (intermediary class_276): a colour (and depth) texture of the window's size.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_276 {
    /** textureWidth */
    public int field_1482;
    /** textureHeight */
    public int field_1481;
    /** useDepthAttachment */
    public final boolean field_1478;
    private final GpuTexture color;
    private final GpuTextureView colorView;

    protected class_276(String name, int width, int height, boolean useDepth) {
        field_1482 = width;
        field_1481 = height;
        field_1478 = useDepth;
        color = new GpuTexture(name + " / Color", width, height);
        colorView = new GpuTextureView(name + " / Color");
    }

    /** getColorAttachment */
    public GpuTexture method_30277() { return color; }

    /** getColorAttachmentView */
    public GpuTextureView method_71639() { return colorView; }

    /** delete */
    public void method_1238() {}
}
