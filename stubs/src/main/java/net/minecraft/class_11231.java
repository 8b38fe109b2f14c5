// Stand-in for Minecraft's TextureSetup (intermediary class_11231): the textures and samplers bound for a GUI draw.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public record class_11231(GpuTextureView texure0, GpuTextureView texure1, GpuTextureView texure2,
                          class_12137 sampler0, class_12137 sampler1, class_12137 sampler2) {
    private static final class_11231 EMPTY = new class_11231(null, null, null, null, null, null);

    /** empty */
    public static class_11231 method_70899() { return EMPTY; }
}
