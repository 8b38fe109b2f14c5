/*
 * Plays the mod's UI sounds through the client's sound manager, which is fetched from the client
 * instance on every call. playToggle changes the pitch of one game sound. playCustomSound builds
 * an identifier in the ralbenia namespace from a short name and plays it with the caller's volume.
 */
package com.ralbenia.client.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

/**
 * Sounds the mod's screens play.
 */
@Environment(EnvType.CLIENT)
public final class SoundUtil {
    private SoundUtil() {}

    /**
     * The UI click, higher when something is switched on than when it is switched off.
     */
    public static void playToggle(boolean on) {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, on ? 1.2f : 0.8f));
    }

    /**
     * One of the mod's own sounds (assets/ralbenia/sounds.json) by its short name, at the listener.
     */
    public static void playCustomSound(String name, float volume) {
        // The identifier is built from the name as given, so the name must be a valid identifier
        // path.
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(class_3414.method_47908(class_2960.method_60655("ralbenia", name)), 1.0f, volume));
    }
}
