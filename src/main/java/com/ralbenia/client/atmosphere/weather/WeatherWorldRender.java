package com.ralbenia.client.atmosphere.weather;

import com.ralbenia.client.modules.weather.sakura.SakuraAtmosphere;
import com.ralbenia.client.modules.weather.winter.WinterSnowfall;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Matrix4f;

/**
 * The weather at the end of the world's main pass: the ground snow, the sakura petals, then the
 * weather passes, with the frame's camera, view rotation (the model-view matrix of the world
 * render) and projection.
 */
@Environment(EnvType.CLIENT)
public final class WeatherWorldRender {
    private WeatherWorldRender() {}

    public static void render(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        class_4184 camera = mc.field_1773.method_19418();
        Matrix4f view = new Matrix4f(RenderSystem.getModelViewMatrix());
        Matrix4f projection = mc.field_1773.method_22973(mc.field_1690.method_41808().method_41753());
        WinterSnowfall.render(context.matrices(), camera, projection);
        SakuraAtmosphere.render(context.matrices(), camera, projection, mc.method_61966().method_60637(false));
        WeatherModule.renderer().render(context.matrices(), camera, view, projection);
    }
}
