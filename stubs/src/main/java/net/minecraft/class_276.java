// Stand-in for Minecraft's Framebuffer (intermediary class_276): an RGBA8 colour texture and, if asked, a 32-bit
// float depth texture on the window's OpenGL context.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class class_276 {
    private final String name;
    public final boolean field_1478;
    public int field_1482;
    public int field_1481;
    private class_10868 color;
    private class_10868 depth;
    private class_11391 colorView;
    private class_11391 depthView;

    protected class_276(String name, int width, int height, boolean useDepth) {
        this.name = name;
        this.field_1478 = useDepth;
        method_1234(width, height);
    }

    /** resize */
    public void method_1234(int width, int height) {
        method_1238();
        field_1482 = width;
        field_1481 = height;
        color = new class_10868(name + " / Color", GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, width, height);
        colorView = new class_11391(color);
        if (field_1478) {
            depth = new class_10868(name + " / Depth", GL30.GL_DEPTH_COMPONENT32F, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, width, height);
            depthView = new class_11391(depth);
        }
    }

    /** getColorAttachment */
    public GpuTexture method_30277() { return color; }

    /** getDepthAttachment */
    public GpuTexture method_30278() { return depth; }

    /** getColorAttachmentView */
    public GpuTextureView method_71639() { return colorView; }

    /** getDepthAttachmentView */
    public GpuTextureView method_71640() { return depthView; }

    /** delete */
    public void method_1238() {
        if (color != null) color.close();
        if (depth != null) depth.close();
        color = depth = null;
        colorView = depthView = null;
    }
}
