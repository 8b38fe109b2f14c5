/*
 * A two-tick state machine run from the client tick: start arms it, shouldSuppressMovement holds
 * movement while it is armed, and tick counts down and performs the swap with inventory clicks on
 * the player's own screen handler. It refuses to start while SwapManager is busy or ItemSwap is
 * swapping, and it is cancelled when a screen opens or the player is gone.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.utils.NotifManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * "Elytra Swap": its bind puts an elytra into the chest slot, or back the best chestplate
 * (netherite, diamond, iron) when an elytra is worn. The player stops walking for one tick first,
 * then the swap is clicked; jumping, sneaking and sprinting stay free.
 */
@Environment(EnvType.CLIENT)
public final class ElytraSwap {
    /**
     * Index in the player screen handler's slot numbering, not the inventory's.
     */
    private static final int CHEST_SLOT = 6;
    /**
     * Order of preference; the first kind found in the inventory is the one worn.
     */
    private static final class_1792[] CHESTPLATES = {class_1802.field_22028, class_1802.field_8058, class_1802.field_8523};

    /**
     * 0 when idle; start sets 2, the first tick drops it to 1 and waits, and the second tick drops
     * it to 0 and swaps.
     */
    private static int ticksLeft = 0;

    private ElytraSwap() {}

    public static boolean shouldSuppressMovement() {
        return ticksLeft > 0;
    }

    public static void start(class_310 mc) {
        if (ticksLeft == 0 && !SwapManager.isBusy() && !ItemSwap.isSwapping() && mc.field_1724 != null) ticksLeft = 2;
    }

    public static void tick(class_310 mc) {
        if (ticksLeft == 0) return;
        // Any missing player or interaction manager, or an open screen, abandons the swap without
        // clicking.
        if (mc.field_1724 == null || mc.field_1761 == null || mc.field_1755 != null) {
            ticksLeft = 0;
            return;
        }
        if (--ticksLeft > 0) return;
        class_746 player = mc.field_1724;
        boolean wearingElytra = player.field_7498.method_7611(CHEST_SLOT).method_7677().method_31574(class_1802.field_8833);
        int from = -1;
        // Outer loop walks the wanted kinds in preference order; once a slot is found the inner
        // loop stops at once, so later kinds are not searched.
        for (class_1792 wanted : wearingElytra ? CHESTPLATES : new class_1792[]{class_1802.field_8833}) {
            // Slots 9 to 35 are the main inventory and 36 to 44 the hotbar in this numbering.
            for (int slot = 9; slot < 45 && from == -1; slot++) {
                if (player.field_7498.method_7611(slot).method_7677().method_31574(wanted)) from = slot;
            }
        }
        if (from == -1) {
            NotifManager.show("Elytra Swap", wearingElytra ? "Нагрудник не найден!" : "Элитры не найдены!", NotifManager.NotifType.ERROR);
            return;
        }
        int syncId = player.field_7498.field_7763;
        if (from >= 36) {
            // A hotbar item is swapped straight into the chest slot using its hotbar index, e.g.
            // slot 38 gives button 2.
            mc.field_1761.method_2906(syncId, CHEST_SLOT, from - 36, class_1713.field_7791, player);
        } else {
            // From the main inventory it takes three pickups: take the item, drop it on the chest
            // slot (picking up the old piece), and put that piece where the item was.
            mc.field_1761.method_2906(syncId, from, 0, class_1713.field_7790, player);
            mc.field_1761.method_2906(syncId, CHEST_SLOT, 0, class_1713.field_7790, player);
            mc.field_1761.method_2906(syncId, from, 0, class_1713.field_7790, player);
        }
        player.method_7346();
        // Read after the clicks, so the notification names whatever the chest slot now holds.
        class_1799 worn = player.field_7498.method_7611(CHEST_SLOT).method_7677();
        NotifManager.show("Elytra Swap", "Надето: " + worn.method_7964().getString(), NotifManager.NotifType.SWAP);
    }
}
