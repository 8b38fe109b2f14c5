package com.ralbenia.client;

import com.ralbenia.client.core.BindManager;
import com.ralbenia.client.cosmetic.geckolib.CosmeticPreviewGuiRenderer;
import com.ralbenia.client.emotion.EmoteEditorCommand;
import com.ralbenia.client.figura.FiguraCommand;
import com.ralbenia.client.figura.FiguraManager;
import com.ralbenia.client.minigames.MiniGamesCommand;
import com.ralbenia.client.modules.ShiftTap;
import com.ralbenia.client.utils.ConfigManager;
import com.ralbenia.client.utils.FakePlayerManager;
import com.ralbenia.client.utils.ImmediatelyFastDownloader;
import com.ralbenia.client.utils.NotifManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;

/**
 * The mod's client entrypoint: loads the settings and hooks each part into the game.
 */
@Environment(EnvType.CLIENT)
public class RalbeniaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ConfigManager.loadConfig();
        MiniGamesCommand.register();
        HudElementRegistry.addLast(class_2960.method_60655("ralbenia", "notifications"), NotifManager::render);
        ClientTickEvents.END_CLIENT_TICK.register(BindManager::tick);
        SpecialGuiElementRegistry.register(context -> new CosmeticPreviewGuiRenderer(context.vertexConsumers()));
        EmoteEditorCommand.register();
        FiguraManager.getInstance().init();
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> FiguraManager.getInstance().onJoin());
        FiguraCommand.register();
        ImmediatelyFastDownloader.init();
        ClientTickEvents.END_CLIENT_TICK.register(ShiftTap::tick);
        ClientTickEvents.END_CLIENT_TICK.register(FakePlayerManager::tick);
    }
}
