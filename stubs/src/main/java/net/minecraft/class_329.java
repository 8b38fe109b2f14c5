// Stand-in for Minecraft's InGameHud (intermediary class_329): the game's own HUD layers (hotbar, status bars,
// experience, the player list while Tab is held) registered with Fabric API's HUD registry, which draws them and the
// mod's layers in order. Sprites are drawn as in the game, at the game's places; nothing is drawn while the HUD is
// hidden.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;

import org.lwjgl.glfw.GLFW;

/**
 * Vanilla layers are drawn whatever the game mode, with fewer details than the game draws, as
 * noted below.
 */
public class class_329 {
    private final class_355 playerListHud = new class_355();

    public class_329() {
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.HOTBAR, this::renderHotbar);
        // Armor, health and food rows are drawn in any game mode, also where the game hides the
        // status bars. They show only full icons, with no empty containers or half icons.
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.ARMOR_BAR, (c, t) -> row(c, "hud/armor_full", player().method_6096() / 2, -1, 49));
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.HEALTH_BAR, (c, t) -> row(c, "hud/heart/full", (int) Math.ceil(player().method_6032() / 2), -1, 39));
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.FOOD_BAR, (c, t) -> row(c, "hud/food_full", (player().method_7344().method_7586() + 1) / 2, 1, 39));
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.AIR_BAR, (c, t) -> {
            if (player().method_5669() < player().method_5748()) row(c, "hud/air", player().method_5669() * 10 / player().method_5748(), 1, 49);
        });
        // Only the bar's background is drawn, never the filled progress.
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.INFO_BAR, (c, t) -> c.method_52706(class_10799.field_56883,
                sprite("hud/experience_bar_background"), width() / 2 - 91, height() - 29, 182, 5));
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.EXPERIENCE_LEVEL, (c, t) -> {
            String level = String.valueOf(player().field_7520);
            if (player().field_7520 > 0) c.method_51433(client().field_1772, level, (width() - client().field_1772.method_1727(level)) / 2, height() - 35, 0xFF80FF20, false);
        });
        HudElementRegistry.ELEMENTS.put(VanillaHudElements.PLAYER_LIST, (c, t) -> {
            // Shown whenever Tab is held. The game hides the list in singleplayer when only the
            // local player is online.
            if (class_3675.method_15987(client().method_22683(), GLFW.GLFW_KEY_TAB)) playerListHud.method_1919(c, width());
        });
    }

    private static class_310 client() { return class_310.method_1551(); }
    private static class_746 player() { return client().field_1724; }
    private static int width() { return client().method_22683().method_4486(); }
    private static int height() { return client().method_22683().method_4502(); }
    private static class_2960 sprite(String path) { return class_2960.method_60655("minecraft", path); }

    /** A row of count 9-pixel icons from the hotbar's left edge rightwards (side -1) or its right edge leftwards. */
    private static void row(class_332 context, String sprite, int count, int side, int above) {
        for (int i = 0; i < Math.min(count, 10); i++) {
            int x = side < 0 ? width() / 2 - 91 + i * 8 : width() / 2 + 91 - i * 8 - 9;
            context.method_52706(class_10799.field_56883, sprite(sprite), x, height() - above, 9, 9);
        }
    }

    private void renderHotbar(class_332 context, class_9779 tickCounter) {
        class_746 player = player();
        int cx = width() / 2, y = height() - 19;
        context.method_52706(class_10799.field_56883, sprite("hud/hotbar"), cx - 91, height() - 22, 182, 22);
        context.method_52706(class_10799.field_56883, sprite("hud/hotbar_selection"),
                cx - 92 + player.method_31548().method_67532() * 20, height() - 23, 24, 23);
        for (int i = 0; i < 9; i++) renderItem(context, cx - 88 + i * 20, y, player, player.method_31548().method_5438(i), i + 1);
        if (!player.method_6079().method_7960()) {
            context.method_52706(class_10799.field_56883, sprite("hud/hotbar_offhand_left"), cx - 120, height() - 23, 29, 24);
            renderItem(context, cx - 117, y, player, player.method_6079(), 10);
        }
    }

    private static void renderItem(class_332 context, int x, int y, class_746 player, class_1799 stack, int seed) {
        context.method_51423(player, stack, x, y, seed);
        context.method_51431(client().field_1772, stack, x, y);
    }

    /** render */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (client().field_1690.field_1842) return;
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) element.render(context, tickCounter);
    }
}
