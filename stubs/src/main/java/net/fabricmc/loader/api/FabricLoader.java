// Stand-in for Fabric Loader's FabricLoader: the game folder (./run, or the "game.dir" system property), its
// config folder, the mods present (this mod only) and the client entrypoints of fabric.mod.json.
package net.fabricmc.loader.api;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final JsonObject mod;

    private FabricLoader() {
        try (var in = new InputStreamReader(FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return Path.of(System.getProperty("game.dir", "run")).toAbsolutePath(); }

    public Path getConfigDir() { return getGameDir().resolve("config"); }

    /**
     * True only for this mod's own id, where Fabric Loader checks every loaded mod.
     */
    public boolean isModLoaded(String id) { return mod.get("id").getAsString().equals(id); }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A key missing from entrypoints throws here, where Fabric Loader gives an empty list;
        // only plain class-name strings are taken.
        for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            try {
                out.add(type.cast(Class.forName(e.getAsString(), true, FabricLoader.class.getClassLoader()).getConstructor().newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("entrypoint " + e, ex);
            }
        }
        return out;
    }
}
