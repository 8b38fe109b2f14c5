/*
 * Starts the game with Physic Sound on and plays the same stone-break sound while the world around
 * the player changes between sends. After each play it reads the treble and echo that the OpenAL
 * log line reports. One session carries every step, so each block edit stays in place for the
 * next: the wall built for the second sound is still there at the reload. The later steps add
 * water and a room, and the last only opens the room's roof. Moving a step changes what the sound
 * passes through.
 */
package com.ralbenia.client.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Physic Sound through the game: a block sound played near the player in the open, behind a wall,
 * after a resource reload, with the player's head in water and in a closed stone room; what OpenAL
 * let the listener hear.
 */
class PhysicSoundTest {
    /**
     * The level is matched but not captured, so group 1 is the treble and group 2 the echo. Both
     * are unsigned decimals, because the pattern allows no minus sign.
     */
    private static final Pattern HEARD = Pattern.compile("\\[openal] minecraft:block.stone.break level=[\\d.]+ treble=([\\d.]+) echo=([\\d.]+)");

    @TempDir
    Path dir;

    /** Treble and echo of the one sound played. */
    private static double[] heard(String printed) {
        Matcher m = HEARD.matcher(printed);
        // find takes the first match only, so a reply holding several stone-break lines yields the
        // first. The printed text is the failure message.
        assertTrue(m.find(), printed);
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
    }

    @Test
    void muffledUnderwaterAndBehindWallsEchoingInAClosedRoomPlainInTheOpen() throws Exception {
        GameSession.writeSettings(dir, "{\"moduleStates\": {\"Physic Sound\": true}}");
        try (GameSession game = GameSession.start(dir)) {
            double[] open = heard(game.send("sound block.stone.break 5 1 0"));
            assertTrue(open[0] > 1.3 && open[1] == 0, "plain in the open");
            double[] wall = heard(game.send("block 2 0 -1 2 3 1 stone", "sound block.stone.break 5 1 0"));
            assertTrue(wall[0] < 0.5 && wall[1] == 0, "muffled behind the wall");
            assertTrue(heard(game.send("hold f3", "key t", "release f3", "sound block.stone.break 5 1 0"))[0] < 0.5,
                    "still muffled once F3+T has restarted the sound engine");
            double[] water = heard(game.send("block 0 1 0 water", "sound block.stone.break -3 1 3"));
            assertTrue(water[0] < 0.3 && water[1] == 0, "muffled more under water, no echo");
            // Fills a 9x8x9 stone box (x and z from -4 to 4, y from -1 to 6) and hollows its 7x6x7
            // inside, leaving one-block walls, floor and roof. The hollowing also clears the
            // earlier wall and the water at 0 1 0, which is why an echo is expected again.
            double[] room = heard(game.send("block -4 -1 -4 4 6 4 stone", "block -3 0 -3 3 5 3 air", "sound block.stone.break 1 1 1"));
            assertTrue(room[0] > 0.8 && room[1] > 0.01, "an echo in the closed room");
            // 0 6 0 lies in the roof layer, y=6, so this opens one block of sky above the room.
            assertEquals(0.0, heard(game.send("block 0 6 0 air", "sound block.stone.break 1 1 1"))[1], "none once the sky shows");
        }
    }
}
