// Stand-in for blaze3d's GlStateManager: the GL state calls, made on the window's real OpenGL context.
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Every call goes straight to OpenGL; blaze3d's GlStateManager keeps cached state, such as blend,
 * depth and cull, to skip calls that change nothing, and asserts the render thread.
 */
public final class GlStateManager {
    private GlStateManager() {}

    public static void _glBindFramebuffer(int target, int framebuffer) { GL30.glBindFramebuffer(target, framebuffer); }

    public static void _viewport(int x, int y, int width, int height) { GL11.glViewport(x, y, width, height); }

    public static void _activeTexture(int texture) { GL13.glActiveTexture(texture); }

    public static void _bindTexture(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }

    public static void _polygonMode(int face, int mode) { GL11.glPolygonMode(face, mode); }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) { GL11.glColorMask(red, green, blue, alpha); }

    public static void _enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); }

    public static void _disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }

    public static void _depthFunc(int func) { GL11.glDepthFunc(func); }

    public static void _depthMask(boolean mask) { GL11.glDepthMask(mask); }

    public static void _enableBlend() { GL11.glEnable(GL11.GL_BLEND); }

    public static void _disableBlend() { GL11.glDisable(GL11.GL_BLEND); }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void _enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }

    public static void _disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }

    public static void _enableScissorTest() { GL11.glEnable(GL11.GL_SCISSOR_TEST); }

    public static void _disableScissorTest() { GL11.glDisable(GL11.GL_SCISSOR_TEST); }
}
