// Stand-in for Fabric API's VanillaHudElements: the ids of the game's own HUD layers that the stand-in HUD draws.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

/**
 * Only some of Fabric's ids; its class also names the crosshair, chat, status effects and more.
 */
public final class VanillaHudElements {
    public static final class_2960 HOTBAR = class_2960.method_60655("minecraft", "hotbar");
    public static final class_2960 ARMOR_BAR = class_2960.method_60655("minecraft", "armor_bar");
    public static final class_2960 HEALTH_BAR = class_2960.method_60655("minecraft", "health_bar");
    public static final class_2960 FOOD_BAR = class_2960.method_60655("minecraft", "food_bar");
    public static final class_2960 AIR_BAR = class_2960.method_60655("minecraft", "air_bar");
    public static final class_2960 INFO_BAR = class_2960.method_60655("minecraft", "info_bar");
    public static final class_2960 EXPERIENCE_LEVEL = class_2960.method_60655("minecraft", "experience_level");
    public static final class_2960 PLAYER_LIST = class_2960.method_60655("minecraft", "player_list");

    private VanillaHudElements() {}
}
