package com.ralbenia.client.emotion;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * The emotes the mod knows, read once from assets/ralbenia/emotes.json: a list of
 * {"id", "name"} in display order. Each emote's icon is ralbenia:textures/emotes/&lt;id&gt;.png.
 * A missing or broken file leaves the list empty.
 */
@Environment(EnvType.CLIENT)
public final class EmoteRegistry {

    @Environment(EnvType.CLIENT)
    public static class EmoteInfo {
        public final String id;
        public final String cleanName;
        public final class_2960 icon;

        public EmoteInfo(String id, String cleanName, class_2960 icon) {
            this.id = id;
            this.cleanName = cleanName;
            this.icon = icon;
        }
    }

    private static final Map<String, EmoteInfo> EMOTES = load();

    private EmoteRegistry() {}

    private static Map<String, EmoteInfo> load() {
        Map<String, EmoteInfo> emotes = new LinkedHashMap<>();
        try (InputStream in = EmoteRegistry.class.getResourceAsStream("/assets/ralbenia/emotes.json")) {
            if (in == null) return emotes;
            for (JsonElement el : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject obj = el.getAsJsonObject();
                String id = obj.get("id").getAsString();
                emotes.put(id, new EmoteInfo(id, obj.get("name").getAsString(),
                        class_2960.method_60655("ralbenia", "textures/emotes/" + id + ".png")));
            }
        } catch (Exception e) {
            System.err.println("[Lexora] emotes not read: " + e);
        }
        return emotes;
    }

    public static List<EmoteInfo> getAllEmotes() {
        return List.copyOf(EMOTES.values());
    }

    public static EmoteInfo getEmote(String id) {
        return EMOTES.get(id);
    }

    /**
     * The display name, or the id itself for an emote not in the list.
     */
    public static String getName(String id) {
        EmoteInfo e = EMOTES.get(id);
        return e != null ? e.cleanName : id;
    }

    public static class_2960 getIcon(String id) {
        EmoteInfo e = EMOTES.get(id);
        return e != null ? e.icon : null;
    }
}
