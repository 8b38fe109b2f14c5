// Stand-in for Minecraft's GpuSampler (intermediary class_12137): how a texture is filtered.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

public record class_12137(FilterMode filter) {}
