// Stand-in for Minecraft's GlTexture (intermediary class_10868): a real texture on the window's OpenGL context,
// with the framebuffers that draw into it (one per depth texture).
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.textures.GpuTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class class_10868 extends GpuTexture {
    private final int glId;
    private final Map<Integer, Integer> framebuffers = new HashMap<>();

    /** A width x height texture of the internal format, sampled NEAREST and clamped to the edge. */
    public class_10868(String label, int internalFormat, int format, int type, int width, int height) {
        super(label, width, height);
        glId = GL11.glGenTextures();
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL30.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL30.GL_CLAMP_TO_EDGE);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
    }

    /** getGlId */
    public int method_68427() { return glId; }

    /** getOrCreateFramebuffer: this texture as colour attachment 0, with the depth texture if one is given. */
    public int method_68426(class_10865.BufferManager bufferManager, GpuTexture depth) {
        // The buffer manager argument is ignored in this stub, which builds the framebuffer with
        // plain GL30 calls; the game's texture sets its framebuffers up through that manager.
        int depthId = depth instanceof class_10868 glDepth ? glDepth.glId : 0;
        return framebuffers.computeIfAbsent(depthId, d -> {
            int previous = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            int fbo = GL30.glGenFramebuffers();
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, glId, 0);
            if (d != 0) GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, d, 0);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
            return fbo;
        });
    }

    @Override
    public void close() {
        if (isClosed()) return;
        super.close();
        framebuffers.values().forEach(GL30::glDeleteFramebuffers);
        GL11.glDeleteTextures(glId);
    }
}
