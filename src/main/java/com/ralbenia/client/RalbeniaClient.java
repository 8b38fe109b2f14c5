package com.ralbenia.client;

import com.ralbenia.client.atmosphere.AtmosphereCommand;
import com.ralbenia.client.atmosphere.weather.WeatherModule;
import com.ralbenia.client.atmosphere.weather.WeatherWorldRender;
import com.ralbenia.client.core.BindManager;
import com.ralbenia.client.cosmetic.geckolib.CosmeticPreviewGuiRenderer;
import com.ralbenia.client.emotion.EmoteEditorCommand;
import com.ralbenia.client.events.AnimatedStatusBarsRenderer;
import com.ralbenia.client.events.HelperBindsHudRenderer;
import com.ralbenia.client.events.HotbarHudRenderer;
import com.ralbenia.client.events.TargetEspRenderer;
import com.ralbenia.client.figura.FiguraCommand;
import com.ralbenia.client.figura.FiguraManager;
import com.ralbenia.client.minigames.MiniGamesCommand;
import com.ralbenia.client.modules.ElytraSwap;
import com.ralbenia.client.modules.ItemSwap;
import com.ralbenia.client.modules.SaturationModule;
import com.ralbenia.client.modules.ShiftTap;
import com.ralbenia.client.modules.SwapManager;
import com.ralbenia.client.modules.TalismanIndicator;
import com.ralbenia.client.modules.glassvapor.GlassVapor;
import com.ralbenia.client.modules.killeffect.KillEffectManager;
import com.ralbenia.client.modules.virtualdesktop.VirtualDesktopManager;
import com.ralbenia.client.modules.weather.sakura.SakuraAtmosphere;
import com.ralbenia.client.portalgun.PortalGunHandler;
import com.ralbenia.client.portalgun.PortalRenderer;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.utils.ConfigManager;
import com.ralbenia.client.utils.FakePlayerManager;
import com.ralbenia.client.utils.ImmediatelyFastDownloader;
import com.ralbenia.client.utils.NotifManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The mod's client entrypoint: loads the settings and hooks each part into the game.
 */
@Environment(EnvType.CLIENT)
public class RalbeniaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ConfigManager.loadConfig();
        LexoraPipelines.init();
        MiniGamesCommand.register();
        TalismanIndicator.init();
        HudElementRegistry.replaceElement(VanillaHudElements.HOTBAR, vanilla -> (ctx, tickCounter) -> {
            if (HotbarHudRenderer.isHotbarEnabled()) HotbarHudRenderer.render(ctx, tickCounter);
            else vanilla.render(ctx, tickCounter);
        });
        for (class_2960 bar : new class_2960[]{VanillaHudElements.HEALTH_BAR, VanillaHudElements.ARMOR_BAR, VanillaHudElements.FOOD_BAR,
                VanillaHudElements.AIR_BAR, VanillaHudElements.INFO_BAR, VanillaHudElements.EXPERIENCE_LEVEL}) {
            HudElementRegistry.replaceElement(bar, RalbeniaClient::statusBar);
        }
        HudElementRegistry.addLast(class_2960.method_60655("ralbenia", "helper_binds"),
                (ctx, tickCounter) -> HelperBindsHudRenderer.render(ctx, tickCounter.method_60637(false)));
        HudElementRegistry.addLast(class_2960.method_60655("ralbenia", "virtual_desktop"), VirtualDesktopManager::render);
        HudElementRegistry.addLast(class_2960.method_60655("ralbenia", "notifications"), NotifManager::render);
        ClientTickEvents.END_CLIENT_TICK.register(BindManager::tick);
        ClientTickEvents.END_CLIENT_TICK.register(SwapManager::tick);
        ClientTickEvents.END_CLIENT_TICK.register(ItemSwap::tick);
        ClientTickEvents.END_CLIENT_TICK.register(ElytraSwap::tick);
        WorldRenderEvents.END_MAIN.register(context -> SaturationModule.onEndWorld());
        SpecialGuiElementRegistry.register(context -> new CosmeticPreviewGuiRenderer(context.vertexConsumers()));
        EmoteEditorCommand.register();
        FiguraManager.getInstance().init();
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> FiguraManager.getInstance().onJoin());
        FiguraCommand.register();
        ImmediatelyFastDownloader.init();
        ClientTickEvents.END_CLIENT_TICK.register(ShiftTap::tick);
        ClientTickEvents.END_CLIENT_TICK.register(FakePlayerManager::tick);
        WeatherModule.init();
        AtmosphereCommand.register();
        ClientTickEvents.END_CLIENT_TICK.register(WeatherModule::tick);
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> WeatherModule.close());
        ClientTickEvents.END_CLIENT_TICK.register(SakuraAtmosphere::tick);
        WorldRenderEvents.BEFORE_ENTITIES.register(context -> WeatherModule.renderer().captureTerrain());
        WorldRenderEvents.END_MAIN.register(WeatherWorldRender::render);
        ClientTickEvents.END_CLIENT_TICK.register(client -> GlassVapor.tick());
        ClientTickEvents.END_CLIENT_TICK.register(KillEffectManager::tick);
        ClientTickEvents.END_CLIENT_TICK.register(PortalGunHandler::tick);
        WorldRenderEvents.END_MAIN.register(TargetEspRenderer::render);
        WorldRenderEvents.END_MAIN.register(KillEffectManager::render);
        WorldRenderEvents.END_MAIN.register(PortalRenderer::render);
        WorldRenderEvents.END_MAIN.register(context -> GlassVapor.render(class_310.method_1551().field_1773.method_19418(),
                class_310.method_1551().method_61966().method_60637(false)));
        HudElementRegistry.addLast(class_2960.method_60655("ralbenia", "portal_flash"), PortalGunHandler::renderFlash);
    }

    /**
     * A vanilla status bar under the custom hotbar: hidden while the cartoon bars replace it,
     * otherwise raised by as much as the hotbar sits higher than the vanilla one.
     */
    private static HudElement statusBar(HudElement vanilla) {
        return (ctx, tickCounter) -> {
            if (AnimatedStatusBarsRenderer.isCartoonMode()) return;
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(0f, -HotbarHudRenderer.getStatusBarShift());
            vanilla.render(ctx, tickCounter);
            ctx.method_51448().popMatrix();
        };
    }
}
