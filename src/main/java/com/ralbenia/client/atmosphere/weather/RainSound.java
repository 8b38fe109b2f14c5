/*
 * Keeps the rain_continuous sound playing while WeatherConfig is enabled and in RAIN mode. It
 * re-reads the settings on each method_16896 call to set the level in field_5442.
 */
package com.ralbenia.client.atmosphere.weather;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Looping rain ambience whose volume follows the rain settings and which stops when rain mode is left.
 */
@Environment(EnvType.CLIENT)
public final class RainSound extends class_1101 {
    public static final class_2960 RAIN_ID = class_2960.method_60655("ralbenia", "rain_continuous");
    public static final class_3414 RAIN_SOUND = class_3414.method_47908(RAIN_ID);

    public RainSound() {
        super(RAIN_SOUND, class_3419.field_15252, class_1113.method_43221());
        this.field_5446 = true;
        this.field_5451 = 0;
        // The level starts at 0.01 until the first method_16896 call applies the configured level.
        this.field_5442 = 0.01f;
        this.field_5440 = class_1113.class_1114.field_5478;
    }

    public void stopSound() {
        this.method_24876();
    }

    @Override
    public void method_16896() {
        WeatherConfig config = WeatherConfig.get();
        if (config == null || !config.enabled || config.mode != WeatherConfig.Mode.RAIN) {
            stopSound();
            return;
        }
        // Both settings are percentages; e.g. rainSound 60 and rainIntensity 90 give 0.6 * 0.9 =
        // 0.54.
        float target = (config.rainSound / 100.0f) * (config.rainIntensity / 100.0f);
        // Keep a small volume floor.
        this.field_5442 = Math.max(0.001f, target);
    }
}
