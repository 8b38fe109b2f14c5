package com.ralbenia.client.atmosphere;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_310;

/**
 * "/atmosphere" opens the atmosphere settings over the current screen.
 */
@Environment(EnvType.CLIENT)
public final class AtmosphereCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(ClientCommandManager.literal("atmosphere").executes(ctx -> {
                class_310 mc = class_310.method_1551();
                mc.method_63588(() -> mc.method_1507(new MaksaiAtmosphereScreen(mc.field_1755)));
                return 1;
            })));
    }
}
