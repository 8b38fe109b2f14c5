// Stand-in for Fabric Loader's launcher: boots Mixin with the mod's mixin configs, then starts the game stand-in
// (net.minecraft.client.main.Main) through a class loader that weaves the mixins in.
package net.fabricmc.loader.launch;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static ClassLoader gameLoader;

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = boot();
        Thread.currentThread().setContextClassLoader(loader);
        Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Boots Mixin with the mod's configs once and gives the class loader that weaves them in. */
    public static synchronized ClassLoader boot() throws Exception {
        if (gameLoader != null) return gameLoader;
        JsonObject mod;
        try (var in = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Each entry must be a config name string, and only this mod's file is read; Fabric Loader
        // also accepts objects that name a config and an environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        gameLoader = new GameClassLoader(Launcher.class.getClassLoader());
        MixinService.gameLoader = gameLoader;
        return gameLoader;
    }
}
