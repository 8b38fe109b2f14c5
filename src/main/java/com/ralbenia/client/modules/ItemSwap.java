/*
 * A two-tick state machine like ElytraSwap's: start arms it, the first tick waits and the second
 * swaps one stack into the offhand with a single swap click, then notifies. It will not start
 * while SwapManager is busy, and ElytraSwap reads isSwapping to avoid overlapping it.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.utils.NotifManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * "Item Swap": its bind puts a totem of undying into the offhand, or a golden apple when a totem
 * is already there, taking it from the inventory or hotbar. The player stands still for one tick
 * first, then the swap is clicked; movement stays suppressed until it is done.
 */
@Environment(EnvType.CLIENT)
public final class ItemSwap {
    /**
     * 0 when idle; start sets 2, one tick waits, the next swaps.
     */
    private static int ticksLeft = 0;

    private ItemSwap() {}

    public static boolean isSwapping() {
        return ticksLeft > 0;
    }

    public static boolean shouldSuppressMovement() {
        return ticksLeft > 0;
    }

    public static void start(class_310 mc) {
        if (ticksLeft == 0 && !SwapManager.isBusy() && mc.field_1724 != null) ticksLeft = 2;
    }

    public static void tick(class_310 mc) {
        if (ticksLeft == 0) return;
        // An open screen or missing player or interaction manager abandons the swap without
        // clicking.
        if (mc.field_1724 == null || mc.field_1761 == null || mc.field_1755 != null) {
            ticksLeft = 0;
            return;
        }
        if (--ticksLeft > 0) return;
        class_746 player = mc.field_1724;
        // Toggles on what the offhand holds: a totem there asks for a golden apple, anything else
        // asks for a totem.
        class_1792 wanted = player.method_6079().method_31574(class_1802.field_8288) ? class_1802.field_8463 : class_1802.field_8288;
        // Slots 9 to 44 cover the main inventory and hotbar; the first match wins.
        for (int slot = 9; slot < 45; slot++) {
            if (!player.field_7498.method_7611(slot).method_7677().method_31574(wanted)) continue;
            // Button 40 is the offhand in a swap click, so the found stack and the offhand stack
            // trade places.
            mc.field_1761.method_2906(player.field_7498.field_7763, slot, 40, class_1713.field_7791, player);
            player.method_7346();
            NotifManager.show("Item Swap", "В левой руке: " + player.method_6079().method_7964().getString(), NotifManager.NotifType.SWAP);
            return;
        }
        NotifManager.show("Item Swap", "Нет предмета для смены", NotifManager.NotifType.ERROR);
    }
}
