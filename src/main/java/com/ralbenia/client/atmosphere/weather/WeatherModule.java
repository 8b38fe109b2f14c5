/*
 * Connects the Atmosphere module's settings in the shared ClientData maps to the weather config,
 * and runs the rain loop and winter muting on each client tick. init seeds the maps from
 * WeatherConfig once using putIfAbsent. syncState reads those maps back into the config, and tick
 * calls syncState before it decides anything about sound, so a value changed in the maps takes
 * effect on the next tick. publish goes the other way: it writes the config over the maps and
 * saves them. All state is static (one renderer, the current rain sound and the previous tick's
 * winter flag), and close stops the sound and closes the renderer.
 */
package com.ralbenia.client.atmosphere.weather;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.utils.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Обёртка модуля: держит конфиг, рендерер и звук дождя.
 */
@Environment(EnvType.CLIENT)
public final class WeatherModule {
    public static final Logger LOGGER = LoggerFactory.getLogger("Lexora-WeatherModule");
    /**
     * Single renderer shared by the whole module; renderer() returns this instance and close()
     * closes it.
     */
    private static final WeatherRenderer RENDERER = new WeatherRenderer();
    /**
     * Rain sound last handed to the sound manager, or null when there is none. tick creates and
     * drops it, and close and tick's null-client branch also stop it.
     */
    private static RainSound sound;
    /**
     * Winter state from the previous tick. It lets the ambience sweep in tick run only on the tick
     * winter turns on, not on every winter tick.
     */
    private static boolean wasWinter;
    /**
     * Makes init idempotent: a second call returns before seeding again.
     */
    private static boolean initialized = false;

    private WeatherModule() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        // Fills only keys that are still absent, so values already loaded into ClientData win over
        // the config's values.
        seed();
    }

    /**
     * Writes the config's current values under the settings keys, replacing what was there, as
     * init does for absent keys at start, so the next syncState keeps them; then saves the
     * settings. The mode is written as it is, OFF included.
     */
    public static void publish() {
        // The copies keep every key, including ones seed never writes, because the live maps are
        // about to be cleared.
        Map<String, Boolean> states = new HashMap<>(ClientData.moduleStates);
        Map<String, Float> nums = new HashMap<>(ClientData.numSettings);
        Map<String, String> modes = new HashMap<>(ClientData.modeSettings);
        // Clearing makes every putIfAbsent in seed succeed, so for a moment the maps hold exactly
        // the config's values.
        ClientData.moduleStates.clear();
        ClientData.numSettings.clear();
        ClientData.modeSettings.clear();
        seed();
        // Merging the fresh values into the copies lets config values replace old ones under the
        // same key while every other key survives; e.g. a stored Rain Intensity of 40 with config
        // 70 ends as 70.
        states.putAll(ClientData.moduleStates);
        nums.putAll(ClientData.numSettings);
        modes.putAll(ClientData.modeSettings);
        // The live maps still hold the seeded values, so putting the merged copies back restores
        // the untouched keys without losing any config value.
        ClientData.moduleStates.putAll(states);
        ClientData.numSettings.putAll(nums);
        ClientData.modeSettings.putAll(modes);
        // Needed because seed has just written RAIN in place of OFF; without this line an OFF
        // config would be published as RAIN.
        ClientData.modeSettings.put("Atmosphere Mode", WeatherConfig.modeName(config().mode));
        ConfigManager.saveConfig();
    }

    private static void seed() {
        // syncState reads back every key below under the same name, so renaming a key here needs
        // the same change there.
        WeatherConfig c = WeatherConfig.get();
        // Нормализуем: режим «Выкл» как стартовый поднимаем до «Дождь».
        ClientData.modeSettings.putIfAbsent("Atmosphere Mode", WeatherConfig.modeName(
                c.mode == WeatherConfig.Mode.OFF ? WeatherConfig.Mode.RAIN : c.mode));
        // syncState only recognises High/Высокое and Fast/Быстро, ignoring case; any other stored
        // name reads back as BALANCED.
        ClientData.modeSettings.putIfAbsent("Atmosphere Quality", WeatherConfig.qualityName(c.quality));
        // Values are cast to float for the numeric map, and syncState returns them through
        // Math.round, so a fractional value such as 2.5 comes back as 3.
        ClientData.numSettings.putIfAbsent("Rain Intensity", (float) c.rainIntensity);
        ClientData.numSettings.putIfAbsent("Rain Sound", (float) c.rainSound);
        ClientData.numSettings.putIfAbsent("Rain Puddles", (float) c.puddles);
        ClientData.moduleStates.putIfAbsent("Rain Splashes", c.splashes);
        ClientData.numSettings.putIfAbsent("Splash Density", (float) c.splashDensity);
        ClientData.numSettings.putIfAbsent("Ring Visibility", (float) c.ringVisibility);
        ClientData.moduleStates.putIfAbsent("Rain Wet Ground", c.wetGround);
        ClientData.numSettings.putIfAbsent("Rain Wind", (float) c.wind);
        ClientData.numSettings.putIfAbsent("Snow Density", (float) c.snowDensity);
        // Rain Wind and Winter Wind are both seeded from the same wind field, so both sliders
        // start on one value.
        ClientData.numSettings.putIfAbsent("Winter Wind", (float) c.wind);
        ClientData.moduleStates.putIfAbsent("Snow Cover", c.snowCover);
        ClientData.numSettings.putIfAbsent("Winter Blizzard", (float) c.blizzard);
        ClientData.numSettings.putIfAbsent("Sunrise Sunlight", (float) c.sunlight);
        ClientData.numSettings.putIfAbsent("Sunrise Rays", (float) c.sunRays);
        ClientData.numSettings.putIfAbsent("Sunrise Height", (float) c.sunHeight);
        ClientData.numSettings.putIfAbsent("Sunrise Dew", (float) c.dew);
        ClientData.numSettings.putIfAbsent("Dust Density", (float) c.dustDensity);
        ClientData.numSettings.putIfAbsent("Dust Size", (float) c.dustSize);
        ClientData.numSettings.putIfAbsent("Dust Light", (float) c.dustLight);
        ClientData.numSettings.putIfAbsent("Sakura Density", (float) c.sakuraDensity);
        ClientData.numSettings.putIfAbsent("Sakura Petal Size", (float) c.sakuraSize);
        ClientData.numSettings.putIfAbsent("Sakura Ground Life", (float) c.sakuraGroundLife);
        ClientData.numSettings.putIfAbsent("Sakura Wind", (float) c.sakuraWind);
        ClientData.numSettings.putIfAbsent("Sakura Hue", (float) c.sakuraHue);
        ClientData.numSettings.putIfAbsent("Sakura Saturation", (float) c.sakuraSaturation);
        ClientData.numSettings.putIfAbsent("Sakura Flutter", (float) c.sakuraFlutter);
        ClientData.moduleStates.putIfAbsent("Sakura Tint", c.sakuraTint);
        ClientData.numSettings.putIfAbsent("Sakura Tint Strength", (float) c.sakuraTintStrength);
        ClientData.numSettings.putIfAbsent("Eclipse Darkness", (float) c.eclipseDarkness);
        ClientData.numSettings.putIfAbsent("Eclipse Corona", (float) c.eclipseCorona);
        ClientData.numSettings.putIfAbsent("Eclipse Stars", (float) c.eclipseStars);
        ClientData.numSettings.putIfAbsent("Eclipse Dust", (float) c.eclipseDust);
        ClientData.numSettings.putIfAbsent("Meteor Rate", (float) c.meteorRate);
        ClientData.numSettings.putIfAbsent("Meteor Brightness", (float) c.meteorBrightness);
        ClientData.numSettings.putIfAbsent("Meteor Trail", (float) c.meteorTrail);
        ClientData.numSettings.putIfAbsent("Meteor Stars", (float) c.meteorStars);
        ClientData.numSettings.putIfAbsent("Meteor Debris", (float) c.meteorDebris);
        ClientData.numSettings.putIfAbsent("Meteor Size", (float) c.meteorSize);
        ClientData.numSettings.putIfAbsent("Meteor Variation", (float) c.meteorVariation);
        ClientData.numSettings.putIfAbsent("Meteor Proximity", (float) c.meteorProximity);
        ClientData.numSettings.putIfAbsent("Meteor Fog", (float) c.meteorFog);
        ClientData.numSettings.putIfAbsent("Meteor Fog Distance", (float) c.meteorFogDistance);
        ClientData.numSettings.putIfAbsent("Meteor Sky Glow", (float) c.meteorSkyGlow);
        ClientData.numSettings.putIfAbsent("Meteor Nebula", (float) c.meteorNebula);
        ClientData.numSettings.putIfAbsent("Blood Moon Size", (float) c.bloodMoonSize);
        ClientData.numSettings.putIfAbsent("Blood Moon Glow", (float) c.bloodMoonGlow);
        ClientData.numSettings.putIfAbsent("Blood Sky", (float) c.bloodSky);
        ClientData.numSettings.putIfAbsent("Blood Clouds", (float) c.bloodClouds);
        ClientData.numSettings.putIfAbsent("Blood Mist", (float) c.bloodMist);
        ClientData.numSettings.putIfAbsent("Blood Ground", (float) c.bloodGround);
        ClientData.numSettings.putIfAbsent("Blood Embers", (float) c.bloodEmbers);
        ClientData.numSettings.putIfAbsent("Blood Moon Height", (float) c.bloodHeight);
    }

    public static void close() {
        if (sound != null) {
            // Any throwable from stopping is swallowed so that the field is still cleared and the
            // renderer still closed.
            try { sound.stopSound(); } catch (Throwable ignored) {}
            sound = null;
        }
        RENDERER.close();
    }

    public static WeatherConfig config() { return WeatherConfig.get(); }
    public static WeatherRenderer renderer() { return RENDERER; }

    /**
     * If the client or either of its two checked fields is null, stops and drops the rain sound
     * and returns before syncState, so no setting is read on that tick. Otherwise it pulls in the
     * settings, handles the change into winter, then keeps at most one rain sound going while rain
     * is wanted.
     */
    public static void tick(class_310 client) {
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            if (sound != null) { sound.stopSound(); sound = null; }
            return;
        }
        // Settings are read before any decision, so a change in the maps affects sound on this
        // same tick.
        syncState();
        WeatherConfig c = config();
        // c.mode can still be WINTER while the module is off, because syncState keeps the last
        // mode; enabled is therefore checked too.
        boolean winter = c.enabled && c.mode == WeatherConfig.Mode.WINTER;
        if (winter && !wasWinter) {
            // При входе в зиму останавливаем уже играющий фон, который зимой глушится.
            for (class_2960 id : client.method_1483().method_4864()) {
                // Each id the manager lists is tested with muteWinterAmbience and, on a match,
                // passed to method_4875 with a null second argument. The enabled and winter test
                // inside it already holds here.
                if (muteWinterAmbience(id)) client.method_1483().method_4875(id, null);
            }
        }
        // Updated on every tick, winter or not, so leaving winter and entering it again triggers a
        // fresh sweep.
        wasWinter = winter;
        // Rain intensity and rain sound must both be above zero; a slider at 0 for either one
        // stops the loop.
        boolean rain = c.enabled && c.mode == WeatherConfig.Mode.RAIN && c.rainIntensity > 0 && c.rainSound > 0;
        if (rain) {
            // A new RainSound is made when none exists, when method_4793 reports true for the old
            // one, or when the manager's method_4877 check fails for it. Otherwise the current one
            // keeps playing, so at most one is started per tick.
            if (sound == null || sound.method_4793() || !client.method_1483().method_4877(sound)) {
                sound = new RainSound();
                client.method_1483().method_4873(sound);
            }
        } else if (sound != null) {
            sound.stopSound();
            sound = null;
        }
    }

    /** Вычитывает ползунки/кнопки/режим модуля Атмосфера в конфиг. */
    public static void syncState() {
        // ClientData wins; LexoraGui's map is only the fallback, and the result is false when
        // neither map holds the key. The fallback lookup runs on every call, even when ClientData
        // has the key.
        boolean enabled = ClientData.moduleStates.getOrDefault("Atmosphere",
                LexoraGui.moduleStates.getOrDefault("Atmosphere", false));
        WeatherConfig c = config();
        c.enabled = enabled;
        // A null result means neither map has the mode, and the current config mode is kept.
        String modeStr = ClientData.modeSettings.getOrDefault("Atmosphere Mode",
                LexoraGui.modeSettings.getOrDefault("Atmosphere Mode", null));
        if (modeStr != null) {
            WeatherConfig.Mode targetMode = WeatherConfig.modeFromName(modeStr);
            // OFF is never stored in the config. Choosing it leaves the previous mode in place
            // (e.g. RAIN stays RAIN), and switching the effect off is left to enabled.
            if (targetMode != WeatherConfig.Mode.OFF) c.mode = targetMode;
        }
        // A missing key gives a default that matches neither branch, so it becomes BALANCED; the
        // comparisons ignore case, so "high" or "FAST" also match.
        String qualStr = ClientData.modeSettings.getOrDefault("Atmosphere Quality", "Баланс");
        if (qualStr.equalsIgnoreCase("Высокое") || qualStr.equalsIgnoreCase("High")) c.quality = WeatherConfig.Quality.HIGH;
        else if (qualStr.equalsIgnoreCase("Быстро") || qualStr.equalsIgnoreCase("Fast")) c.quality = WeatherConfig.Quality.FAST;
        else c.quality = WeatherConfig.Quality.BALANCED;
        // Each numeric setting replaces the config value only when its key exists, rounded to the
        // nearest whole number: 37.4 gives 37 and 37.5 gives 38; an absent key keeps the config
        // value.
        if (ClientData.numSettings.containsKey("Rain Intensity")) c.rainIntensity = Math.round(ClientData.numSettings.get("Rain Intensity"));
        if (ClientData.numSettings.containsKey("Rain Sound")) c.rainSound = Math.round(ClientData.numSettings.get("Rain Sound"));
        if (ClientData.numSettings.containsKey("Rain Puddles")) c.puddles = Math.round(ClientData.numSettings.get("Rain Puddles"));
        if (ClientData.moduleStates.containsKey("Rain Splashes")) c.splashes = ClientData.moduleStates.get("Rain Splashes");
        if (ClientData.numSettings.containsKey("Splash Density")) c.splashDensity = Math.round(ClientData.numSettings.get("Splash Density"));
        if (ClientData.numSettings.containsKey("Ring Visibility")) c.ringVisibility = Math.round(ClientData.numSettings.get("Ring Visibility"));
        if (ClientData.moduleStates.containsKey("Rain Wet Ground")) c.wetGround = ClientData.moduleStates.get("Rain Wet Ground");
        // Rain Wind and Winter Wind share the one wind field: each is read only in its own season
        // (Rain Wind outside winter).
        if (c.mode != WeatherConfig.Mode.WINTER && ClientData.numSettings.containsKey("Rain Wind")) c.wind = Math.round(ClientData.numSettings.get("Rain Wind"));
        if (ClientData.numSettings.containsKey("Snow Density")) c.snowDensity = Math.round(ClientData.numSettings.get("Snow Density"));
        // The mode tested here is the one just read above, so switching to winter in this call
        // makes Winter Wind, not Rain Wind, set wind.
        if (c.mode == WeatherConfig.Mode.WINTER && ClientData.numSettings.containsKey("Winter Wind")) c.wind = Math.round(ClientData.numSettings.get("Winter Wind"));
        if (ClientData.moduleStates.containsKey("Snow Cover")) c.snowCover = ClientData.moduleStates.get("Snow Cover");
        if (ClientData.numSettings.containsKey("Winter Blizzard")) c.blizzard = Math.round(ClientData.numSettings.get("Winter Blizzard"));
        if (ClientData.numSettings.containsKey("Sunrise Sunlight")) c.sunlight = Math.round(ClientData.numSettings.get("Sunrise Sunlight"));
        if (ClientData.numSettings.containsKey("Sunrise Rays")) c.sunRays = Math.round(ClientData.numSettings.get("Sunrise Rays"));
        if (ClientData.numSettings.containsKey("Sunrise Height")) c.sunHeight = Math.round(ClientData.numSettings.get("Sunrise Height"));
        if (ClientData.numSettings.containsKey("Sunrise Dew")) c.dew = Math.round(ClientData.numSettings.get("Sunrise Dew"));
        if (ClientData.numSettings.containsKey("Dust Density")) c.dustDensity = Math.round(ClientData.numSettings.get("Dust Density"));
        if (ClientData.numSettings.containsKey("Dust Size")) c.dustSize = Math.round(ClientData.numSettings.get("Dust Size"));
        if (ClientData.numSettings.containsKey("Dust Light")) c.dustLight = Math.round(ClientData.numSettings.get("Dust Light"));
        if (ClientData.numSettings.containsKey("Sakura Density")) c.sakuraDensity = Math.round(ClientData.numSettings.get("Sakura Density"));
        if (ClientData.numSettings.containsKey("Sakura Petal Size")) c.sakuraSize = Math.round(ClientData.numSettings.get("Sakura Petal Size"));
        if (ClientData.numSettings.containsKey("Sakura Ground Life")) c.sakuraGroundLife = Math.round(ClientData.numSettings.get("Sakura Ground Life"));
        if (ClientData.numSettings.containsKey("Sakura Wind")) c.sakuraWind = Math.round(ClientData.numSettings.get("Sakura Wind"));
        if (ClientData.numSettings.containsKey("Sakura Hue")) c.sakuraHue = Math.round(ClientData.numSettings.get("Sakura Hue"));
        if (ClientData.numSettings.containsKey("Sakura Saturation")) c.sakuraSaturation = Math.round(ClientData.numSettings.get("Sakura Saturation"));
        if (ClientData.numSettings.containsKey("Sakura Flutter")) c.sakuraFlutter = Math.round(ClientData.numSettings.get("Sakura Flutter"));
        if (ClientData.moduleStates.containsKey("Sakura Tint")) c.sakuraTint = ClientData.moduleStates.get("Sakura Tint");
        if (ClientData.numSettings.containsKey("Sakura Tint Strength")) c.sakuraTintStrength = Math.round(ClientData.numSettings.get("Sakura Tint Strength"));
        if (ClientData.numSettings.containsKey("Eclipse Darkness")) c.eclipseDarkness = Math.round(ClientData.numSettings.get("Eclipse Darkness"));
        if (ClientData.numSettings.containsKey("Eclipse Corona")) c.eclipseCorona = Math.round(ClientData.numSettings.get("Eclipse Corona"));
        if (ClientData.numSettings.containsKey("Eclipse Stars")) c.eclipseStars = Math.round(ClientData.numSettings.get("Eclipse Stars"));
        if (ClientData.numSettings.containsKey("Eclipse Dust")) c.eclipseDust = Math.round(ClientData.numSettings.get("Eclipse Dust"));
        if (ClientData.numSettings.containsKey("Meteor Rate")) c.meteorRate = Math.round(ClientData.numSettings.get("Meteor Rate"));
        if (ClientData.numSettings.containsKey("Meteor Brightness")) c.meteorBrightness = Math.round(ClientData.numSettings.get("Meteor Brightness"));
        if (ClientData.numSettings.containsKey("Meteor Trail")) c.meteorTrail = Math.round(ClientData.numSettings.get("Meteor Trail"));
        if (ClientData.numSettings.containsKey("Meteor Stars")) c.meteorStars = Math.round(ClientData.numSettings.get("Meteor Stars"));
        if (ClientData.numSettings.containsKey("Meteor Debris")) c.meteorDebris = Math.round(ClientData.numSettings.get("Meteor Debris"));
        if (ClientData.numSettings.containsKey("Meteor Size")) c.meteorSize = Math.round(ClientData.numSettings.get("Meteor Size"));
        if (ClientData.numSettings.containsKey("Meteor Variation")) c.meteorVariation = Math.round(ClientData.numSettings.get("Meteor Variation"));
        if (ClientData.numSettings.containsKey("Meteor Proximity")) c.meteorProximity = Math.round(ClientData.numSettings.get("Meteor Proximity"));
        if (ClientData.numSettings.containsKey("Meteor Fog")) c.meteorFog = Math.round(ClientData.numSettings.get("Meteor Fog"));
        if (ClientData.numSettings.containsKey("Meteor Fog Distance")) c.meteorFogDistance = Math.round(ClientData.numSettings.get("Meteor Fog Distance"));
        if (ClientData.numSettings.containsKey("Meteor Sky Glow")) c.meteorSkyGlow = Math.round(ClientData.numSettings.get("Meteor Sky Glow"));
        if (ClientData.numSettings.containsKey("Meteor Nebula")) c.meteorNebula = Math.round(ClientData.numSettings.get("Meteor Nebula"));
        if (ClientData.numSettings.containsKey("Blood Moon Size")) c.bloodMoonSize = Math.round(ClientData.numSettings.get("Blood Moon Size"));
        if (ClientData.numSettings.containsKey("Blood Moon Glow")) c.bloodMoonGlow = Math.round(ClientData.numSettings.get("Blood Moon Glow"));
        if (ClientData.numSettings.containsKey("Blood Sky")) c.bloodSky = Math.round(ClientData.numSettings.get("Blood Sky"));
        if (ClientData.numSettings.containsKey("Blood Clouds")) c.bloodClouds = Math.round(ClientData.numSettings.get("Blood Clouds"));
        if (ClientData.numSettings.containsKey("Blood Mist")) c.bloodMist = Math.round(ClientData.numSettings.get("Blood Mist"));
        if (ClientData.numSettings.containsKey("Blood Ground")) c.bloodGround = Math.round(ClientData.numSettings.get("Blood Ground"));
        if (ClientData.numSettings.containsKey("Blood Embers")) c.bloodEmbers = Math.round(ClientData.numSettings.get("Blood Embers"));
        if (ClientData.numSettings.containsKey("Blood Moon Height")) c.bloodHeight = Math.round(ClientData.numSettings.get("Blood Moon Height"));
    }

    /** Зимой глушим фон пещер и нижнего мира. */
    public static boolean muteWinterAmbience(class_2960 id) {
        // A null id, or a config that is not enabled in winter mode, never mutes anything.
        if (id == null) return false;
        WeatherConfig c = config();
        if (c == null || !c.enabled || c.mode != WeatherConfig.Mode.WINTER) return false;
        String path = id.method_12832();
        // Cave ambience must match exactly, while the nether groups match by prefix; the trailing
        // dot means ambient.nether_wastes.mood matches but a bare ambient.nether_wastes does not.
        boolean cave = path.equals("ambient.cave");
        boolean nether = path.startsWith("ambient.nether_wastes.")
                || path.startsWith("ambient.soul_sand_valley.")
                || path.startsWith("ambient.crimson_forest.")
                || path.startsWith("ambient.warped_forest.")
                || path.startsWith("ambient.basalt_deltas.")
                || path.startsWith("music.nether.");
        // The id's other part must be exactly minecraft, so an ambient.cave path under another
        // namespace is not muted. Example: minecraft with ambient.cave is muted, but minecraft
        // with ambient.cave.extra is not.
        return id.method_12836().equals("minecraft") && (cave || nether);
    }
}
