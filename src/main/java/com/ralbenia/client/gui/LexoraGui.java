package com.ralbenia.client.gui;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.events.HudThemeHelper;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * The click GUI. Its settings maps are ClientData's, so a change made through either name is the
 * same setting.
 */
@Environment(EnvType.CLIENT)
public class LexoraGui extends class_437 {
    public static Map<String, Boolean> moduleStates = ClientData.moduleStates;
    public static Map<String, Float> numSettings = ClientData.numSettings;
    public static Map<String, String> modeSettings = ClientData.modeSettings;
    public static Map<String, float[]> colorSettings = ClientData.colorSettings;
    public static Map<String, Integer> moduleBinds = ClientData.moduleBinds;

    public LexoraGui() {
        super(class_2561.method_43470("Lexora"));
    }

    /**
     * The theme gradient at an offset: the two theme colours blended along a wave that moves with
     * time, one full period every 300 offset units. The result is 0xFFRRGGBB.
     */
    public static int getThemeColor(float offset) {
        double phase = (System.currentTimeMillis() % 4000L) / 4000.0 + offset / 300.0;
        float t = (float) (0.5 + 0.5 * Math.sin(phase * Math.PI * 2.0));
        return 0xFF000000 | HudThemeHelper.blendWatercolor(HudThemeHelper.getThemeColor1(), HudThemeHelper.getThemeColor2(), t);
    }
}
