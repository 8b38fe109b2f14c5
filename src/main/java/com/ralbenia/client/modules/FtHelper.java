/*
 * Maps each bind name to one item and uses that item wherever the player carries it, restoring the
 * previous selection or inventory layout within the same call. Offhand is checked first, then
 * hotbar slots 0 to 8, then main inventory slots 9 to 35; only the first match is used.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.mixin.InteractionManagerAccessor;
import com.ralbenia.client.utils.NotifManager;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The FunTime helper items, each used by its "FT ... Action" bind from wherever it lies: in the
 * offhand it is used there; in the hotbar its slot is selected, the item used and the old slot
 * selected again within the tick; in the main inventory it is swapped into the selected hotbar
 * slot, used and swapped back. An item on cooldown or not carried gives a notification instead.
 */
@Environment(EnvType.CLIENT)
public final class FtHelper {
    /**
     * Keys must equal the bind names exactly; unknown names give null and useBind does nothing.
     */
    private static final Map<String, class_1792> BIND_ITEMS = Map.of(
            "FT Дезориентация Action", class_1802.field_8449,
            "FT Трапка Action", class_1802.field_22021,
            "FT Снежок Заморозки Action", class_1802.field_8543,
            "FT Божья Аура Action", class_1802.field_8614,
            "FT Пласт Action", class_1802.field_8551,
            "FT Явная Пыль Action", class_1802.field_8479,
            "FT Огненный Шар Action", class_1802.field_8814);

    private FtHelper() {}

    public static boolean isItemOnCooldown(class_310 mc, class_1792 item) {
        // Looks up the cooldown with a fresh stack of the item; useBind null-checks the player
        // before calling it.
        return mc.field_1724.method_7357().method_7904(new class_1799(item));
    }

    /**
     * Runs the action of an "FT ... Action" bind; other names are ignored.
     */
    public static void useBind(class_310 mc, String bindName) {
        class_1792 item = BIND_ITEMS.get(bindName);
        if (item == null || mc.field_1724 == null || mc.field_1761 == null) return;
        // Strips the three-character prefix and the " Action" suffix, e.g. "FT X Action" gives
        // "X".
        String label = bindName.substring(3, bindName.length() - " Action".length());
        if (isItemOnCooldown(mc, item)) {
            NotifManager.show("Кулдаун", label + " на перезарядке!", NotifManager.NotifType.WARNING);
            return;
        }
        class_746 player = mc.field_1724;
        if (player.method_6079().method_31574(item)) {
            use(mc, class_1268.field_5810);
            return;
        }
        class_1661 inventory = player.method_31548();
        // The hotbar index selected now, restored after use and used as the swap target below.
        int selected = inventory.method_67532();
        for (int i = 0; i < 9; i++) {
            if (!inventory.method_5438(i).method_31574(item)) continue;
            inventory.method_61496(i);
            use(mc, class_1268.field_5808);
            inventory.method_61496(selected);
            ((InteractionManagerAccessor) mc.field_1761).lexora$syncSelectedSlot();
            return;
        }
        int syncId = player.field_7498.field_7763;
        for (int slot = 9; slot < 36; slot++) {
            if (!player.field_7498.method_7611(slot).method_7677().method_31574(item)) continue;
            // Swaps the found slot with the selected hotbar slot so the item is in the main hand;
            // the same swap repeated after use puts both stacks back.
            mc.field_1761.method_2906(syncId, slot, selected, class_1713.field_7791, player);
            use(mc, class_1268.field_5808);
            mc.field_1761.method_2906(syncId, slot, selected, class_1713.field_7791, player);
            player.method_7346();
            return;
        }
        NotifManager.show("Ошибка", label + " не найден!", NotifManager.NotifType.ERROR);
    }

    /**
     * Both the interaction manager's method_2919 and the player's method_6104 get the same hand.
     */
    private static void use(class_310 mc, class_1268 hand) {
        mc.field_1761.method_2919(mc.field_1724, hand);
        mc.field_1724.method_6104(hand);
    }
}
