package com.ralbenia.client.gui.modern;

import com.ralbenia.client.render.bridge.LexoraGuiDraw;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * The modern GUI's icons: each is the texture ralbenia:textures/gui/icons/&lt;name&gt;.png drawn in a
 * size x size square, tinted.
 */
@Environment(EnvType.CLIENT)
public final class ModernGuiIcons {

    @Environment(EnvType.CLIENT)
    public enum Icon {
        SPARKLE, SEARCH;

        final class_2960 texture = class_2960.method_60655("ralbenia",
                "textures/gui/icons/" + name().toLowerCase(Locale.ROOT) + ".png");
    }

    private ModernGuiIcons() {}

    public static void draw(class_332 ctx, Icon icon, float x, float y, float size, int argb) {
        LexoraGuiDraw.drawTexturedRect(ctx, icon.texture, x, y, size, size, argb, true);
    }
}
