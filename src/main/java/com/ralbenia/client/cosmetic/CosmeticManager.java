package com.ralbenia.client.cosmetic;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Cosmetics: the custom cape worn while "Custom Cape" is on, chosen by name in
 * ClientData.modeSettings "Cape" (texture ralbenia:textures/capes/NAME.png).
 */
@Environment(EnvType.CLIENT)
public final class CosmeticManager {
    private static final CosmeticManager INSTANCE = new CosmeticManager();

    private CosmeticManager() {}

    public static CosmeticManager getInstance() {
        return INSTANCE;
    }

    public boolean isCustomCapeEnabled() {
        return ClientData.moduleStates.getOrDefault("Custom Cape", false);
    }

    /** The active cape's asset id (capes/NAME), or null when none is chosen. */
    public class_2960 getActiveCapeTexture() {
        String name = ClientData.modeSettings.getOrDefault("Cape", "lexora");
        return name.isBlank() ? null : class_2960.method_60655("ralbenia", "capes/" + name);
    }
}
