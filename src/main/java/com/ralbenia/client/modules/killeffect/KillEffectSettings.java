/*
 * Reads kill-effect settings by key. Each lookup tries ClientData's map, then LexoraGui's map of
 * the same kind, then the caller's default. color turns a stored hue, saturation and brightness
 * triple into an int colour.
 */
package com.ralbenia.client.modules.killeffect;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Kill-effect settings, read from ClientData first, then LexoraGui, then the default.
 */
@Environment(EnvType.CLIENT)
public final class KillEffectSettings {
    private KillEffectSettings() {}

    public static float slider(String key, float def) {
        // The LexoraGui lookup is evaluated on every call, even when ClientData has the key.
        return ClientData.numSettings.getOrDefault(key, LexoraGui.numSettings.getOrDefault(key, def));
    }

    public static boolean bool(String key, boolean def) {
        return ClientData.moduleStates.getOrDefault(key, LexoraGui.moduleStates.getOrDefault(key, def));
    }

    public static String mode(String key, String def) {
        return ClientData.modeSettings.getOrDefault(key, LexoraGui.modeSettings.getOrDefault(key, def));
    }

    /**
     * The stored HSV colour as opaque ARGB, or the default when none is stored.
     */
    public static int color(String key, int defArgb) {
        float[] hsv = ClientData.colorSettings.getOrDefault(key, LexoraGui.colorSettings.get(key));
        // A key missing from both maps, or a stored array shorter than three values, gives the
        // default; for example, {0, 0, 1} gives opaque white, 0xFFFFFFFF.
        if (hsv == null || hsv.length < 3) return defArgb;
        return 0xFF000000 | Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
    }
}
