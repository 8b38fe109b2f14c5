/*
 * Splits a packed ARGB int into four channels scaled to 0..1; alpha uses an unsigned shift, so a
 * set top bit still gives a value up to 1.
 */
package com.ralbenia.client.lightning;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A bolt colour as floats 0..1.
 */
@Environment(EnvType.CLIENT)
public record LightningEspColor(float r, float g, float b, float a) {
    public static LightningEspColor fromArgb(int argb) {
        return new LightningEspColor(((argb >> 16) & 0xFF) / 255.0f, ((argb >> 8) & 0xFF) / 255.0f,
                (argb & 0xFF) / 255.0f, ((argb >>> 24) & 0xFF) / 255.0f);
    }
}
