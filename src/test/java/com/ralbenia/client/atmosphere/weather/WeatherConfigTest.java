/*
 * Runs WeatherConfig.load against files in the shared test client's config folder. With only the
 * legacy file present, out-of-range values come back clamped or defaulted. Once
 * lexora-weather.json exists, it is read instead. A truncated file gives defaults. Both files are
 * deleted afterwards so that later tests on the shared client do not read them.
 */
package com.ralbenia.client.atmosphere.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbenia.client.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Reading the weather settings file: the legacy file, clamping and unknown names, a broken file. */
class WeatherConfigTest {
    @Test
    void theLegacyFileIsReadWhenTheNewOneIsAbsentValuesAreClampedAndABrokenFileGivesDefaults() throws Exception {
        Path config = TestClient.get().field_1697.toPath().resolve("config");
        Path file = config.resolve("lexora-weather.json");
        Path legacy = config.resolve("maksatmosphere-weather.json");
        Files.createDirectories(config);
        try {
            // ULTRA is not a quality name and comes back BALANCED; 150 is clamped to 100 and -5 to
            // 0.
            Files.writeString(legacy, "{\"mode\": \"WINTER\", \"quality\": \"ULTRA\", \"rainSound\": 150, \"wind\": -5}");
            WeatherConfig read = WeatherConfig.load();
            assertEquals(WeatherConfig.Mode.WINTER, read.mode);
            assertEquals(WeatherConfig.Quality.BALANCED, read.quality);
            assertEquals(100, read.rainSound);
            assertEquals(0, read.wind);
            // The new file holds only mode, and its DUST wins over the legacy WINTER.
            Files.writeString(file, "{\"mode\": \"DUST\"}");
            assertEquals(WeatherConfig.Mode.DUST, WeatherConfig.load().mode);
            // The file is cut off mid-object, so parsing fails. load then gives OFF and a rain
            // sound of 60, even though the legacy file still exists.
            Files.writeString(file, "{ \"mode\": ");
            WeatherConfig broken = WeatherConfig.load();
            assertEquals(WeatherConfig.Mode.OFF, broken.mode);
            assertEquals(60, broken.rainSound);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(legacy);
        }
    }
}
