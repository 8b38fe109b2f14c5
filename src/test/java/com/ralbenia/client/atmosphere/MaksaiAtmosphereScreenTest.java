/*
 * Drives the atmosphere screen through a real game process. The tests open it with /atmosphere,
 * click at positions read from the text lines of the "show" dump, and check that dump and the
 * saved settings file. The first test steps through every weather mode, raises the quality, sets
 * the rain sound slider and turns splashes off. It then closes and reopens the screen, restarts
 * the game, and checks that the choices are read back and the rain keeps playing. The second test
 * seeds lexora.json and checks which wind value the rain wind row shows.
 */
package com.ralbenia.client.atmosphere;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The atmosphere settings as a player uses them: /atmosphere, clicks, ticks, and a restart. */
class MaksaiAtmosphereScreenTest {
    private static final String OPEN = "screen: com.ralbenia.client.atmosphere.MaksaiAtmosphereScreen";

    @TempDir
    Path dir;

    /**
     * Returns the match for the first "text x y" line whose string starts with the prefix, so
     * group 1 is x and group 2 is y. The prefix is quoted so that it matches literally.
     */
    private static Matcher text(String shown, String prefix) {
        Matcher m = Pattern.compile("text (\\d+) (\\d+) " + Pattern.quote(prefix) + ".*").matcher(shown);
        assertTrue(m.find(), prefix + " in:\n" + shown);
        return m;
    }

    private static String click(GameSession game, String shown, String prefix) throws Exception {
        Matcher m = text(shown, prefix);
        // The click lands 2 px right of and below the text's reported position. The method then
        // ticks, draws a frame and returns the new dump.
        return game.send("click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 2),
                "tick", "frame", "show");
    }

    /** Clicks a slider row at the middle of its track, just left of its value. */
    private static String slide(GameSession game, String shown, String label) throws Exception {
        // The value is found by the label's y, so this relies on the percentage being drawn on the
        // same row as its label.
        String y = text(shown, label).group(2);
        Matcher value = Pattern.compile("text (\\d+) " + y + " \\d+%").matcher(shown);
        assertTrue(value.find());
        // The click lands 53 px left of the percentage's x, on the row 2 px down; the test expects
        // this to set 50%.
        return game.send("click " + (Integer.parseInt(value.group(1)) - 53) + " " + (Integer.parseInt(y) + 2),
                "tick", "frame", "show");
    }

    private static String value(String shown, String label) {
        Matcher value = Pattern.compile("text \\d+ " + text(shown, label).group(2) + " (\\d+%)").matcher(shown);
        assertTrue(value.find());
        return value.group(1);
    }

    @Test
    void modesQualitySlidersAndTogglesAreKeptAcrossTicksAndARestart() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            // Before anything is clicked, the dump must show the screen open and the weather row
            // on Дождь.
            String shown = game.send("tick", "/atmosphere", "wait 300", "frame", "show");
            assertTrue(shown.contains(OPEN) && shown.contains("Погода: Дождь  >"), shown);
            shown = click(game, shown, "Эффекты");
            // Nine clicks cycle through every mode in this order and end back on Дождь, so the
            // saved mode is still RAIN.
            for (String mode : List.of("Зима", "Рассвет", "Пыль", "Сакура", "Затмение", "Звёздный дождь", "Кровавая луна", "Выкл", "Дождь")) {
                shown = click(game, shown, "Погода:");
                assertTrue(shown.contains("Погода: " + mode + "  >"), mode + ":\n" + shown);
            }
            shown = click(game, shown, "Качество:");
            assertTrue(shown.contains("Качество: Высокое  >"));
            shown = slide(game, shown, "Звук дождя");
            assertTrue(value(shown, "Звук дождя").equals("50%"), shown);
            shown = click(game, shown, "Брызги");
            // Escape closes the screen. It is then reopened and closed with Готово, and both
            // closings must leave no screen open.
            assertTrue(game.send("key escape", "frame", "show").contains("screen: none"));
            shown = game.send("/atmosphere", "wait 300", "frame", "show");
            assertTrue(click(game, shown, "Готово").contains("screen: none"));
        }
        // The file is read after the process has exited, since close waits for it. The Брызги
        // click must have saved splashes as false.
        String saved = Files.readString(dir.resolve("config/lexora-weather.json"));
        for (String field : List.of("\"enabled\": true", "\"mode\": \"RAIN\"", "\"quality\": \"HIGH\"", "\"rainSound\": 50", "\"splashes\": false")) {
            assertTrue(saved.contains(field), field + " in:\n" + saved);
        }
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("tick", "/atmosphere", "wait 300", "frame", "show");
            assertTrue(shown.contains("Погода: Дождь  >") && shown.contains("Качество: Высокое  >"), shown);
            assertTrue(value(shown, "Звук дождя").equals("50%"), shown);
            // After the restart, three ticks must print no stop line, so the rain sound keeps
            // playing under the loaded settings.
            assertFalse(game.send("tick 3").contains("stop"), "the rain plays on");
        }
    }

    @Test
    void theRainWindSettingIsTheWindInRain() throws Exception {
        // Rain Wind 40 and Winter Wind 10 differ, so a shown 40% proves that the rain row reads
        // Rain Wind.
        GameSession.writeSettings(dir, """
                {"moduleStates": {"Atmosphere": true}, "modeSettings": {"Atmosphere Mode": "Дождь"},
                 "numSettings": {"Rain Wind": 40, "Winter Wind": 10}}""");
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("tick", "/atmosphere", "wait 300", "frame", "show");
            // The 40% text must be on the line right after the one ending in Ветер, which ties the
            // value to that label.
            assertTrue(Pattern.compile("Ветер\n\\s*text \\d+ \\d+ 40%").matcher(shown).find(), "the value drawn after the label:\n" + shown);
        }
    }
}
