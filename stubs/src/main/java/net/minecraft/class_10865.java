// Stand-in for Minecraft's GlBackend (intermediary class_10865): the OpenGL device.
package net.minecraft;

import com.mojang.blaze3d.systems.GpuDevice;

public class class_10865 extends GpuDevice {
    private final BufferManager bufferManager = new BufferManager();

    /** getBufferManager */
    public BufferManager method_68401() { return bufferManager; }

    /** The game's BufferManager (direct state access); its intermediary class name is not recorded here. */
    public static final class BufferManager {}
}
