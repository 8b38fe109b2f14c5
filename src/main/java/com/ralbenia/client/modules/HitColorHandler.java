/*
 * Holds two static flags that other code sets around armour drawing and MixinArmorPieceTint reads,
 * and gives the configured hit colour.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

/**
 * Custom hit colour: hurt entities, and the armour they wear, flash in the colour set as
 * ClientData.colorSettings "Hit Color" (HSV) instead of red while "Hit Color" is on. The flags are
 * set while an armour piece is drawn.
 */
@Environment(EnvType.CLIENT)
public final class HitColorHandler {
    /**
     * Both flags must be set together before a piece is drawn; the hurt overlay applies only while
     * both are true.
     */
    public static boolean isArmorRendering = false;
    public static boolean isHurt = false;

    private HitColorHandler() {}

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Hit Color", false);
    }

    /** The hit colour as 0xRRGGBB; red when none is set. */
    public static int getCustomColor() {
        float[] hsv = ClientData.colorSettings.get("Hit Color");
        // The stored array is hue, saturation, value as floats; the result carries no alpha byte.
        return hsv == null ? 0xFF0000 : class_3532.method_15369(hsv[0], hsv[1], hsv[2]);
    }
}
