package com.ralbenia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Where the movable HUD elements sit, in GUI pixels (top left corner); -1 means no position was
 * set and each element uses its own default place.
 */
@Environment(EnvType.CLIENT)
public final class HudManager {
    public static int hotbarX = -1;
    public static int hotbarY = -1;
    public static int helperBindsX = -1;
    public static int helperBindsY = -1;

    private HudManager() {}
}
