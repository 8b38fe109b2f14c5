/*
 * Builds a fresh uniform buffer on each call. The filler writes the block through Std140Builder
 * into a native-order direct buffer, which is then uploaded and returned as a slice.
 */
package com.ralbenia.client.render.bridge;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Hands out a uniform buffer slice of a block's size, filled in std140 order by the caller.
 */
@Environment(EnvType.CLIENT)
public final class UniformPool {
    private UniformPool() {}

    public static GpuBufferSlice write(String blockName, int sizeBytes, Consumer<Std140Builder> filler) {
        // sizeBytes must cover everything the filler writes, or the buffer overflows.
        ByteBuffer data = ByteBuffer.allocateDirect(sizeBytes).order(ByteOrder.nativeOrder());
        filler.accept(Std140Builder.intoBuffer(data));
        // Resets the position to 0 and the limit to the capacity, so the whole block is uploaded
        // rather than only what remains after the writes.
        data.clear();
        // Creates a new GPU buffer on every call; blockName only labels it.
        GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> "Lexora " + blockName, GpuBuffer.USAGE_UNIFORM, data);
        return buffer.slice(0, sizeBytes);
    }
}
