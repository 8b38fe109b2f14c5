/*
 * Called each world frame. It reads WeatherModule's config and then either has the shared
 * WinterGroundSnow draw its cover, passing this class's empty Config, or tells it to clear.
 */
package com.ralbenia.client.modules.weather.winter;

import com.ralbenia.client.atmosphere.weather.WeatherConfig;
import com.ralbenia.client.atmosphere.weather.WeatherModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Winter snowfall on the ground: while the atmosphere is on in winter with snow cover, the snow
 * and frost around the player are drawn each world frame; otherwise the cached cover is dropped.
 */
@Environment(EnvType.CLIENT)
public final class WinterSnowfall {
    /**
     * A single instance, handed on every frame.
     */
    private static final Config CONFIG = new Config();

    private WinterSnowfall() {}

    public static void render(class_4587 matrices, class_4184 camera, Matrix4f projectionMatrix) {
        WeatherConfig c = WeatherModule.config();
        if (c.enabled && c.mode == WeatherConfig.Mode.WINTER && c.snowCover) {
            WinterGroundSnow.getInstance().render(matrices, camera, projectionMatrix, CONFIG);
        } else {
            // Runs on every frame while winter snow cover is off, not only once when it turns off.
            WinterGroundSnow.getInstance().clear();
        }
    }

    /** The snowfall's settings as handed to the ground cover, which reads none of them. */
    @Environment(EnvType.CLIENT)
    public static final class Config {
    }
}
