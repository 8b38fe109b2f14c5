/*
 * Keeps one static tint for the armour piece currently being drawn, set by beginTint and cleared
 * by endTint around each piece, and multiplies colours by it channel by channel.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_3532;

/**
 * "Armor Durability Color": while an armour piece is drawn, tints it from green (whole) through
 * yellow to red (about to break) by the durability left.
 */
@Environment(EnvType.CLIENT)
public final class ArmorDurabilityColor {
    /**
     * -1 is 0xFFFFFFFF, which multiply leaves colours unchanged by; it is the value whenever no
     * piece is tinted.
     */
    private static int tint = -1;

    private ArmorDurabilityColor() {}

    public static void beginTint(class_1799 armorStack) {
        // Reset first, so a disabled module or an undamageable stack never inherits the previous
        // piece's tint.
        tint = -1;
        if (!ClientData.moduleStates.getOrDefault("Armor Durability Color", false) || !armorStack.method_7963()) return;
        // Fraction of durability left, e.g. damage 121 of 363 gives 0.667; hue is that over 3, so
        // 1 is green (1/3), 0.5 yellow (1/6) and 0 red; max clamps a negative fraction to red.
        float left = 1.0F - (float) armorStack.method_7919() / armorStack.method_7936();
        tint = 0xFF000000 | class_3532.method_15369(Math.max(0.0F, left) / 3.0F, 1.0F, 1.0F);
    }

    public static void endTint() {
        tint = -1;
    }

    /** The piece's colour multiplied by the tint of the piece being drawn (ARGB). */
    public static int tint(int color) {
        return multiply(color, tint);
    }

    /** Multiplies two ARGB colours channel by channel. */
    public static int multiply(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // Per-channel product scaled back to 0..255 with integer division, e.g. 200 and 128
            // give 100; >>> keeps the alpha byte from sign-extending.
            out |= (((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255) << shift;
        }
        return out;
    }
}
