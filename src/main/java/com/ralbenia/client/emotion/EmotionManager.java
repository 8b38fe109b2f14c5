package com.ralbenia.client.emotion;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.utils.ConfigManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * The emote wheel and the emotes being played. The wheel's eight slots hold emote ids ("none"
 * when empty) and are kept in the settings as "Emote Slot 1" to "Emote Slot 8"; each change is
 * saved at once. The playing emote is kept per player name until it is cancelled or replaced.
 */
@Environment(EnvType.CLIENT)
public final class EmotionManager {
    public static final String[] myRadialSlots = new String[8];

    private static final Map<String, String> activeEmotions = new ConcurrentHashMap<>();

    static {
        for (int i = 0; i < myRadialSlots.length; i++) {
            myRadialSlots[i] = ClientData.modeSettings.getOrDefault(slotKey(i), "none");
        }
    }

    private EmotionManager() {}

    private static String slotKey(int slot) {
        return "Emote Slot " + (slot + 1);
    }

    /**
     * A null or empty id empties the slot.
     */
    public static void equipSlot(int slot, String emoteId) {
        myRadialSlots[slot] = emoteId == null || emoteId.isEmpty() ? "none" : emoteId;
        saveSlots();
    }

    public static void unequipSlot(int slot) {
        equipSlot(slot, "none");
    }

    public static void clearAllSlots() {
        Arrays.fill(myRadialSlots, "none");
        saveSlots();
    }

    private static void saveSlots() {
        for (int i = 0; i < myRadialSlots.length; i++) {
            ClientData.modeSettings.put(slotKey(i), myRadialSlots[i]);
        }
        ConfigManager.saveConfig();
    }

    /**
     * Starts the emote on the local player, replacing the one playing.
     */
    public static void playEmotion(String emoteId) {
        activeEmotions.put(class_310.method_1551().method_1548().method_1676(), emoteId);
    }

    /**
     * The id of the emote the player is playing, or null.
     */
    public static String getActiveEmotion(String playerName) {
        return activeEmotions.get(playerName);
    }

    public static void cancelEmotion(String playerName) {
        activeEmotions.remove(playerName);
    }
}
