package com.ralbenia.client.gui.modern;

import com.ralbenia.client.gui.MsdfFont;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * The modern GUI's shared SF UI font.
 */
@Environment(EnvType.CLIENT)
public final class ModernClickGui {
    public static final MsdfFont SFUI = new MsdfFont(
            class_2960.method_60655("ralbenia", "msdf_data/font.png"),
            class_2960.method_60655("ralbenia", "msdf_data/font.json"));

    private ModernClickGui() {}
}
