package com.ralbenia.client.gui.modern;

import com.ralbenia.client.events.RoundedRectShader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Integer-coordinate drawing helpers for the modern GUI.
 */
@Environment(EnvType.CLIENT)
public final class ModernGuiRender {
    private ModernGuiRender() {}

    public static void drawRoundedRect(class_332 ctx, int x, int y, int w, int h, float radius, int argb) {
        RoundedRectShader.draw(ctx, x, y, w, h, radius, argb);
    }
}
