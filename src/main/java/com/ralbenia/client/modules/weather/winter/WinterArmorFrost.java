/*
 * Tints armour while it is drawn in winter. beginFrost decides from the stack and the settings
 * whether the next piece is frosted. tint applies FROST to colours while that holds, and endFrost
 * resets it. The three must therefore be called in that order around each piece.
 */
package com.ralbenia.client.modules.weather.winter;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.modules.ArmorDurabilityColor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_4587;

/**
 * Frost on armour in winter: while the atmosphere runs in winter mode ("Atmosphere" on, mode
 * "Зима"), each armour piece is drawn in an icy tint.
 */
@Environment(EnvType.CLIENT)
public final class WinterArmorFrost {
    private static final int FROST = 0xFFCFE6FF;
    /**
     * State shared by the three calls; no piece is frosted until beginFrost sets it.
     */
    private static boolean frosting = false;

    private WinterArmorFrost() {}

    public static void beginFrost(class_1799 armorStack) {
        // An empty stack is never frosted. The literal is compared first, so a missing mode
        // setting counts as not winter.
        frosting = !armorStack.method_7960()
                && ClientData.moduleStates.getOrDefault("Atmosphere", false)
                && "Зима".equals(ClientData.modeSettings.get("Atmosphere Mode"));
    }

    /** Ends the piece begun by beginFrost; the queue and model, when given, are not needed. */
    public static void endFrost(class_4587 matrices, Object queue, int light, Object model) {
        frosting = false;
    }

    /** The piece's colour with the frost tint while frosting (ARGB). */
    public static int tint(int color) {
        // Multiplies the colour by FROST through ArmorDurabilityColor.multiply; outside
        // beginFrost/endFrost the colour is returned unchanged.
        return frosting ? ArmorDurabilityColor.multiply(color, FROST) : color;
    }
}
