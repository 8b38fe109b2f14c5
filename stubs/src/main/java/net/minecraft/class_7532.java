// Stand-in for Minecraft's PlayerSkinDrawer (intermediary class_7532): draws the face of a skin.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    /** draw */
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        // Draws the whole texture; the game draws only the face and hat regions.
        context.drawStandInTexture(skin.comp_1626().texturePath(), x, y, size, size);
    }
}
