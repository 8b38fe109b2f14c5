/*
 * Holds the weather settings as public fields, shared through one lazily loaded static instance
 * and stored as pretty-printed JSON under the config folder. get() loads on first use. load()
 * reads the current file, falls back to the legacy file, and returns defaults when neither exists
 * or reading fails. save() validates and always writes the current file. validate() repairs null
 * enums and clamps every int setting to 0..100, and the static helpers turn modes and qualities
 * into labels and colors and back.
 */
package com.ralbenia.client.atmosphere.weather;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class WeatherConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("Lexora-Weather");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The base folder is class_310.method_1551().field_1697, or the working directory when either
     * is null.
     */
    private static final Path FILE = (class_310.method_1551() != null
            && class_310.method_1551().field_1697 != null ? class_310.method_1551().field_1697.toPath() : Path.of("."))
            .resolve("config").resolve("lexora-weather.json");
    /**
     * Only load() reads this file and save() never writes it, so after a save the current file
     * wins on later loads.
     */
    private static final Path LEGACY_FILE = (class_310.method_1551() != null
            && class_310.method_1551().field_1697 != null ? class_310.method_1551().field_1697.toPath() : Path.of("."))
            .resolve("config").resolve("maksatmosphere-weather.json");
    private static WeatherConfig instance;

    /**
     * These defaults also fill keys missing from the JSON, because Gson builds the object with the
     * no-argument constructor before setting fields.
     */
    public boolean enabled = true;
    /**
     * Starts as OFF, so a fresh config shows no weather even though enabled is true.
     */
    public Mode mode = Mode.OFF;
    public Quality quality = Quality.BALANCED;

    public int rainIntensity = 90;
    public int rainSound = 60;
    public int puddles = 75;
    public boolean splashes = true;
    public int splashDensity = 75;
    public int ringVisibility = 100;
    public boolean wetGround = false;
    public int wind = 30;

    public int snowDensity = 100;
    public boolean snowCover = true;
    public int blizzard = 65;
    public int sunlight = 75;
    public int sunRays = 65;
    public int sunHeight = 35;
    public int dew = 50;

    public int dustDensity = 65;
    public int dustSize = 50;
    public int dustLight = 70;
    public int sakuraDensity = 60;
    public int sakuraSize = 50;
    public int sakuraGroundLife = 50;
    public int sakuraWind = 30;
    public int sakuraHue = 96;
    public int sakuraSaturation = 45;
    public int sakuraFlutter = 55;
    public boolean sakuraTint = true;
    public int sakuraTintStrength = 60;
    public int eclipseDarkness = 70;
    public int eclipseCorona = 75;
    public int eclipseStars = 70;
    public int eclipseDust = 45;

    public int meteorRate = 60;
    public int meteorBrightness = 80;
    public int meteorTrail = 70;
    public int meteorStars = 70;
    public int meteorDebris = 50;
    public int meteorSize = 55;
    public int meteorVariation = 75;
    public int meteorProximity = 65;
    public int meteorFog = 60;
    public int meteorFogDistance = 45;
    public int meteorSkyGlow = 65;
    public int meteorNebula = 55;

    public int bloodMoonSize = 65;
    public int bloodMoonGlow = 70;
    public int bloodSky = 75;
    public int bloodClouds = 65;
    public int bloodMist = 55;
    public int bloodGround = 45;
    public int bloodEmbers = 35;
    public int bloodHeight = 58;

    /**
     * Loads once; changes to the returned instance reach disk only when save() is called.
     */
    public static WeatherConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static WeatherConfig load() {
        Path targetPath = Files.exists(FILE) ? FILE : (Files.exists(LEGACY_FILE) ? LEGACY_FILE : FILE);
        if (!Files.exists(targetPath)) {
            return new WeatherConfig();
        }
        try (BufferedReader reader = Files.newBufferedReader(targetPath)) {
            WeatherConfig loaded = GSON.fromJson(reader, WeatherConfig.class);
            // Gson returns null for empty input, which falls back to defaults.
            if (loaded == null) {
                return new WeatherConfig();
            }
            // rainIntensity 150 becomes 100, and an unknown mode string, which Gson reads as null,
            // becomes OFF.
            loaded.validate();
            return loaded;
        } catch (Exception ex) {
            LOGGER.warn("Failed to load weather config: {}", ex.getMessage());
            return new WeatherConfig();
        }
    }

    /**
     * Writes the shared instance, not a passed one; failures are logged, not thrown.
     */
    public static void save() {
        WeatherConfig config = get();
        config.validate();
        try {
            // Creates the config folder first, so the first save works when the folder does not
            // exist yet.
            if (FILE.getParent() != null) {
                Files.createDirectories(FILE.getParent());
            }
            try (BufferedWriter writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception ex) {
            LOGGER.warn("Failed to save weather config: {}", ex.getMessage());
        }
    }

    /**
     * Booleans are left as they are; every int setting, sakuraHue included, is clamped to 0..100.
     */
    public void validate() {
        if (mode == null) mode = Mode.OFF;
        if (quality == null) quality = Quality.BALANCED;
        rainIntensity = clamp(rainIntensity);
        rainSound = clamp(rainSound);
        puddles = clamp(puddles);
        splashDensity = clamp(splashDensity);
        ringVisibility = clamp(ringVisibility);
        snowDensity = clamp(snowDensity);
        wind = clamp(wind);
        blizzard = clamp(blizzard);
        sunlight = clamp(sunlight);
        sunRays = clamp(sunRays);
        sunHeight = clamp(sunHeight);
        dew = clamp(dew);
        dustDensity = clamp(dustDensity);
        dustSize = clamp(dustSize);
        dustLight = clamp(dustLight);
        sakuraDensity = clamp(sakuraDensity);
        sakuraSize = clamp(sakuraSize);
        sakuraGroundLife = clamp(sakuraGroundLife);
        sakuraWind = clamp(sakuraWind);
        sakuraHue = clamp(sakuraHue);
        sakuraSaturation = clamp(sakuraSaturation);
        sakuraFlutter = clamp(sakuraFlutter);
        sakuraTintStrength = clamp(sakuraTintStrength);
        eclipseDarkness = clamp(eclipseDarkness);
        eclipseCorona = clamp(eclipseCorona);
        eclipseStars = clamp(eclipseStars);
        eclipseDust = clamp(eclipseDust);
        meteorRate = clamp(meteorRate);
        meteorBrightness = clamp(meteorBrightness);
        meteorTrail = clamp(meteorTrail);
        meteorStars = clamp(meteorStars);
        meteorDebris = clamp(meteorDebris);
        meteorSize = clamp(meteorSize);
        meteorVariation = clamp(meteorVariation);
        meteorProximity = clamp(meteorProximity);
        meteorFog = clamp(meteorFog);
        meteorFogDistance = clamp(meteorFogDistance);
        meteorSkyGlow = clamp(meteorSkyGlow);
        meteorNebula = clamp(meteorNebula);
        bloodMoonSize = clamp(bloodMoonSize);
        bloodMoonGlow = clamp(bloodMoonGlow);
        bloodSky = clamp(bloodSky);
        bloodClouds = clamp(bloodClouds);
        bloodMist = clamp(bloodMist);
        bloodGround = clamp(bloodGround);
        bloodEmbers = clamp(bloodEmbers);
        bloodHeight = clamp(bloodHeight);
    }

    /**
     * e.g. -5 gives 0, 250 gives 100, and 42 is unchanged.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    public static String modeName(Mode mode) {
        return switch (mode) {
            case OFF -> "Выкл";
            case RAIN -> "Дождь";
            case WINTER -> "Зима";
            case SUNRISE -> "Рассвет";
            case DUST -> "Пыль";
            case SAKURA -> "Сакура";
            case ECLIPSE -> "Затмение";
            case METEOR -> "Звёздный дождь";
            case BLOOD_MOON -> "Кровавая луна";
        };
    }

    /**
     * Case and outer spaces are ignored and Russian or English aliases map alike, so " Snow "
     * gives WINTER; null or unknown text gives OFF.
     */
    public static Mode modeFromName(String name) {
        if (name == null) return Mode.OFF;
        return switch (name.toLowerCase().trim()) {
            case "дождь", "rain" -> Mode.RAIN;
            case "зима", "winter", "снег", "snow" -> Mode.WINTER;
            case "рассвет", "sunrise", "dawn" -> Mode.SUNRISE;
            case "пыль", "dust" -> Mode.DUST;
            case "сакура", "sakura" -> Mode.SAKURA;
            case "затмение", "eclipse" -> Mode.ECLIPSE;
            // Both the ё and е spellings are accepted.
            case "звёздный дождь", "звездный дождь", "meteor", "meteors", "метеор", "метеоры" -> Mode.METEOR;
            case "кровавая луна", "blood moon", "blood_moon", "bloodmoon", "угли" -> Mode.BLOOD_MOON;
            default -> Mode.OFF;
        };
    }

    public static String qualityName(Quality quality) {
        return switch (quality) {
            case FAST -> "Быстро";
            case BALANCED -> "Баланс";
            case HIGH -> "Высокое";
        };
    }

    /**
     * Returns 0xRRGGBB with no alpha byte, unlike the UiTheme colors.
     */
    public static int modeColor(Mode mode) {
        return switch (mode) {
            case OFF -> 0x808890;
            case RAIN -> 0x6E8DE0;
            case WINTER -> 0xDCE8F4;
            case SUNRISE -> 0xF09E30;
            case DUST -> 0xC0A060;
            case SAKURA -> 0xF0A0B8;
            case ECLIPSE -> 0x705090;
            case METEOR -> 0xF08030;
            case BLOOD_MOON -> 0xC02838;
        };
    }

    @Environment(EnvType.CLIENT)
    public enum Mode {
        OFF,
        RAIN,
        WINTER,
        SUNRISE,
        DUST,
        SAKURA,
        ECLIPSE,
        METEOR,
        BLOOD_MOON;

        /**
         * Cycles in declaration order and wraps, so BLOOD_MOON.next() is OFF; reordering the
         * constants changes the cycle.
         */
        public Mode next() {
            Mode[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * Order matters: PrecipitationMesh scales its layer counts by the ordinal 0..2, so reordering
     * the constants changes how many quads it emits.
     */
    @Environment(EnvType.CLIENT)
    public enum Quality {
        FAST,
        BALANCED,
        HIGH;

        /**
         * Wraps, so HIGH.next() is FAST.
         */
        public Quality next() {
            Quality[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }
}
