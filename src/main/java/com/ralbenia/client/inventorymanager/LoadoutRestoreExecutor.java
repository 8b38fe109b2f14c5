/*
 * Reads the saved slot-to-item map from the config directory and walks it in file order. For each
 * slot whose current stack differs from the saved one, it searches inventory slots 5 to 45 for a
 * matching stack that is not already settled in its own saved slot, and swaps it in with three
 * clicks. Slots with no source go into a shared ghost map, which restore clears and refills and
 * dismissGhost trims. restore needs both the player and mc.field_1761 to be present.
 */
package com.ralbenia.client.inventorymanager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_310;

/**
 * Restores the saved loadout, config/lexora_loadout.json (inventory screen slot number → item id
 * and custom name), on the "Loadout Restore" bind: each slot whose item lies elsewhere in the
 * inventory gets it by slot clicks; a slot whose item is not carried becomes a ghost until it is
 * dismissed (clicking it in the inventory searches the auction house for the item).
 */
@Environment(EnvType.CLIENT)
public final class LoadoutRestoreExecutor {
    /**
     * Keyed by inventory screen slot, in the order the loadout file lists them; cleared at the
     * start of each restore, so ghosts from an earlier restore do not linger after a new one.
     */
    private static final Map<Integer, LoadoutSlotData> GHOSTS = new LinkedHashMap<>();

    private LoadoutRestoreExecutor() {}

    /**
     * A read-only view over the live map, so callers see later restores and dismissals but cannot
     * change it themselves.
     */
    public static Map<Integer, LoadoutSlotData> ghosts() {
        return Collections.unmodifiableMap(GHOSTS);
    }

    public static void dismissGhost(int slot) {
        GHOSTS.remove(slot);
    }

    private static Map<Integer, LoadoutSlotData> load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("lexora_loadout.json");
        // A missing file, like a read or parse failure below, gives an empty map, so restore then
        // only clears the ghosts.
        if (!Files.exists(file)) return Map.of();
        try {
            return new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<Integer, LoadoutSlotData>>() {}.getType());
        } catch (IOException | RuntimeException e) {
            System.err.println("[Lexora] loadout not read: " + e);
            return Map.of();
        }
    }

    public static void restore(class_310 mc) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        Map<Integer, LoadoutSlotData> loadout = load();
        class_1723 handler = mc.field_1724.field_7498;
        GHOSTS.clear();
        boolean clicked = false;
        for (Map.Entry<Integer, LoadoutSlotData> entry : loadout.entrySet()) {
            int target = entry.getKey();
            // A slot already holding its saved item is left alone and never becomes a ghost.
            if (ItemIdentity.matches(handler.method_7611(target).method_7677(), entry.getValue())) continue;
            int from = -1;
            // The first fitting slot from 5 upward wins. A slot that already holds its own saved
            // item is never a source, so a restore does not take an item back out of a slot it has
            // just filled. For example, if slots 36 and 37 both hold a sword and 37 is saved as a
            // sword, 36 is chosen.
            for (int slot = 5; slot < 46 && from == -1; slot++) {
                LoadoutSlotData own = loadout.get(slot);
                boolean settled = own != null && ItemIdentity.matches(handler.method_7611(slot).method_7677(), own);
                if (slot != target && !settled && ItemIdentity.matches(handler.method_7611(slot).method_7677(), entry.getValue())) from = slot;
            }
            // With no spare source anywhere, the target is remembered as a ghost instead.
            if (from == -1) {
                GHOSTS.put(target, entry.getValue());
                continue;
            }
            // Clicking source, then target, then source carries the source stack into the target
            // and puts the target's old stack back in the source slot.
            mc.field_1761.method_2906(handler.field_7763, from, 0, class_1713.field_7790, mc.field_1724);
            mc.field_1761.method_2906(handler.field_7763, target, 0, class_1713.field_7790, mc.field_1724);
            mc.field_1761.method_2906(handler.field_7763, from, 0, class_1713.field_7790, mc.field_1724);
            clicked = true;
        }
        // Called once after all swaps, and only when at least one swap was clicked.
        if (clicked) mc.field_1724.method_7346();
    }
}
