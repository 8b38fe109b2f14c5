/*
 * Saves and loads the five ClientData maps as one pretty-printed JSON object, with one key per
 * map. loadConfig merges each key it finds into the existing map with putAll. Entries missing from
 * the file keep their current values, and entries in the file overwrite same-named ones. If
 * parsing fails partway, maps read before the failure stay merged. saveConfig rebuilds the whole
 * object from the maps and overwrites the file. Read, parse and write failures are printed to
 * stderr and swallowed.
 */
package com.ralbenia.client.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralbenia.client.core.ClientData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps ClientData in config/lexora.json: loadConfig at client start, saveConfig after each
 * change. A missing or broken file leaves the settings as they are.
 */
@Environment(EnvType.CLIENT)
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigManager() {}

    /**
     * The path is resolved from the loader's config directory on every call rather than cached.
     */
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("lexora.json");
    }

    public static void loadConfig() {
        Path file = file();
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            // The anonymous TypeToken subclasses carry the full generic map type to Gson, so
            // values are built as Boolean, Float, String, float[] and Integer rather than as
            // Gson's default types.
            read(root, "moduleStates", new TypeToken<Map<String, Boolean>>() {}.getType(), ClientData.moduleStates);
            read(root, "numSettings", new TypeToken<Map<String, Float>>() {}.getType(), ClientData.numSettings);
            read(root, "modeSettings", new TypeToken<Map<String, String>>() {}.getType(), ClientData.modeSettings);
            read(root, "colorSettings", new TypeToken<Map<String, float[]>>() {}.getType(), ClientData.colorSettings);
            read(root, "moduleBinds", new TypeToken<Map<String, Integer>>() {}.getType(), ClientData.moduleBinds);
        } catch (IOException | RuntimeException e) {
            System.err.println("[Lexora] config not read: " + e);
        }
    }

    /**
     * A key absent from the file leaves its map untouched. A key whose value is JSON null makes
     * fromJson return null, and putAll then throws; loadConfig catches that as a RuntimeException.
     */
    private static <V> void read(JsonObject root, String key, Type type, Map<String, V> into) {
        if (root.has(key)) into.putAll(GSON.<Map<String, V>>fromJson(root.get(key), type));
    }

    public static void saveConfig() {
        JsonObject root = new JsonObject();
        root.add("moduleStates", GSON.toJsonTree(ClientData.moduleStates));
        root.add("numSettings", GSON.toJsonTree(ClientData.numSettings));
        root.add("modeSettings", GSON.toJsonTree(ClientData.modeSettings));
        root.add("colorSettings", GSON.toJsonTree(ClientData.colorSettings));
        root.add("moduleBinds", GSON.toJsonTree(ClientData.moduleBinds));
        try {
            // The config directory is created if absent, so the first save into a fresh game
            // folder succeeds. A failed write is only logged, and the maps in memory stay as they
            // are.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Lexora] config not saved: " + e);
        }
    }
}
