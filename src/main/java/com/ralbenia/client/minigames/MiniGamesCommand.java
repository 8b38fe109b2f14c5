/*
 * Registers two client commands, games and minigames, with identical handlers: each takes the
 * instance from class_310.method_1551 and, through method_63588, calls method_1507 with a new
 * MiniGamesScreen built from that instance's field_1755.
 */
package com.ralbenia.client.minigames;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class MiniGamesCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("games").executes(ctx -> {
                class_310 mc = class_310.method_1551();
                // The screen is opened inside the callback passed to method_63588 rather than
                // directly in the handler; returning 1 reports success to Brigadier.
                mc.method_63588(() -> mc.method_1507(new MiniGamesScreen(mc.field_1755)));
                return 1;
            }));
            dispatcher.register(ClientCommandManager.literal("minigames").executes(ctx -> {
                class_310 mc = class_310.method_1551();
                mc.method_63588(() -> mc.method_1507(new MiniGamesScreen(mc.field_1755)));
                return 1;
            }));
        });
    }
}
