// Stand-in for Minecraft's RenderLayers (intermediary class_12249): the render layer factories the mod uses.
package net.minecraft;

public final class class_12249 {
    private class_12249() {}

    /** The textured entity layer (entity cutout) for a texture. */
    public static class_1921 method_75994(class_2960 texture) {
        return new class_1921("entity_cutout", class_10799.ENTITY_CUTOUT, texture);
    }
}
