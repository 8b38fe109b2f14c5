package com.ralbenia.client.badge;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The players known to use the mod: config/lexora_users.json, a JSON list of player names and
 * UUIDs, read once. Names match ignoring case.
 */
@Environment(EnvType.CLIENT)
public final class LexoraModUsers {
    private static Set<String> known = null;

    private LexoraModUsers() {}

    private static Set<String> known() {
        if (known != null) return known;
        known = new HashSet<>();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("lexora_users.json");
        if (Files.exists(file)) {
            try {
                for (JsonElement e : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    known.add(e.getAsString().toLowerCase(Locale.ROOT));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("[Lexora] mod users not read: " + e);
            }
        }
        return known;
    }

    public static boolean has(UUID uuid, String name) {
        return uuid != null && known().contains(uuid.toString())
                || name != null && known().contains(name.toLowerCase(Locale.ROOT));
    }
}
