/*
 * Checks the sound lines printed by a game process with the atmosphere on in rain mode. Over two
 * ticks, rain_continuous must play at 0.01 and then at 0.54. A click on the rain sound slider must
 * give 0.45 on the next tick. One click on the weather row moves on to winter, which must stop the
 * rain loop and the cave and nether loops started through the console, but not touch the
 * underwater loop.
 */
package com.ralbenia.client.atmosphere.weather;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rain ambience and the winter muting, tick by tick, with the atmosphere on in rain. */
class RainSoundTest {
    @TempDir
    Path dir;

    /**
     * Returns the first "text x y" line starting with the prefix; groups 1 and 2 are its x and y.
     */
    private static Matcher text(String shown, String prefix) {
        Matcher m = Pattern.compile("text (\\d+) (\\d+) " + Pattern.quote(prefix) + ".*").matcher(shown);
        assertTrue(m.find(), prefix + " in:\n" + shown);
        return m;
    }

    @Test
    void rainPlaysFollowsItsSliderAndStopsInWinterWhichMutesCaveAndNetherAmbience() throws Exception {
        GameSession.writeSettings(dir,
                "{\"moduleStates\": {\"Atmosphere\": true}, \"modeSettings\": {\"Atmosphere Mode\": \"Дождь\"}}");
        try (GameSession game = GameSession.start(dir)) {
            String ticked = game.send("tick 2");
            // The first tick must print 0.01 and a later one 0.54, with the slider at its default
            // of 60%, which is checked below.
            assertTrue(ticked.contains("[sound] ralbenia:rain_continuous volume=0.01")
                    && ticked.contains("[sound] ralbenia:rain_continuous volume=0.54"), ticked);
            // Three vanilla ambient loops are started so the winter switch can be seen stopping
            // some of them and not the other.
            game.send("sound ambient.cave", "sound ambient.nether_wastes.loop", "sound ambient.underwater.loop");
            String shown = game.send("/atmosphere", "wait 300", "frame", "show");
            String y = text(shown, "Звук дождя").group(2);
            Matcher value = Pattern.compile("text (\\d+) " + y + " 60%").matcher(shown);
            assertTrue(value.find());
            // The click lands 53 px left of the 60% text on the same row, and the next tick must
            // print volume 0.45.
            assertTrue(game.send("click " + (Integer.parseInt(value.group(1)) - 53) + " " + y, "tick")
                    .contains("[sound] ralbenia:rain_continuous volume=0.45"));
            Matcher mode = text(shown, "Погода:");
            // Clicking the mode label advances one step, from Дождь to Зима, the order the screen
            // test also walks.
            String winter = game.send("click " + mode.group(1) + " " + mode.group(2), "tick 2");
            assertTrue(winter.contains("[sound] stop ralbenia:rain_continuous"), winter);
            assertTrue(winter.contains("[sound] stop minecraft:ambient.cave")
                    && winter.contains("[sound] stop minecraft:ambient.nether_wastes.loop"), winter);
            // The underwater loop must not appear at all, so it is neither stopped nor restarted.
            assertFalse(winter.contains("ambient.underwater.loop"));
        }
    }
}
