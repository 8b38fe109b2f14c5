package com.ralbenia.client.core;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The client's settings, keyed by the names the modules read: on/off states, numbers, modes,
 * colours (HSV) and key binds (-1 = unbound), and the light or dark theme. ConfigManager loads
 * and saves the maps.
 */
@Environment(EnvType.CLIENT)
public final class ClientData {
    public static final Map<String, Boolean> moduleStates = new HashMap<>();
    public static final Map<String, Float> numSettings = new HashMap<>();
    public static final Map<String, String> modeSettings = new HashMap<>();
    public static final Map<String, float[]> colorSettings = new HashMap<>();
    public static final Map<String, Integer> moduleBinds = new HashMap<>();
    public static boolean lightTheme = false;

    private ClientData() {}
}
