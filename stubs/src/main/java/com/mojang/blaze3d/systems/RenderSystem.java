// Stand-in for blaze3d's RenderSystem: the device and the sampler cache.
package com.mojang.blaze3d.systems;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_12137;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    /** The game's sampler cache; its intermediary class name is not recorded here. */
    public static final class SamplerCache {
        private final Map<FilterMode, class_12137> samplers = new EnumMap<>(FilterMode.class);

        /** get a sampler for a filter */
        public class_12137 method_75294(FilterMode filter) { return samplers.computeIfAbsent(filter, class_12137::new); }
    }
}
