/*
 * Checks the target ESP by printing world draws after a zombie is hit. start writes settings with
 * ray tracing off and the chosen mode, spawns and hits the zombie and lets time pass. around keeps
 * only draws with a given pipeline near the zombie. Each test reads three states in order: in
 * plain view, behind a stone wall built between player and zombie, and after the target is lost or
 * killed.
 */
package com.ralbenia.client.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;
import com.ralbenia.client.WorldDraws;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The target ESP through the game: a zombie three blocks in front of the player is hit, a frame
 * drawn and the printed world draws read; then a wall is put between them; then the target is lost.
 */
class TargetEspTest {
    @TempDir
    Path dir;

    private GameSession start(String mode) throws Exception {
        GameSession.writeSettings(dir, "{\"moduleStates\": {\"Target ESP\": true, \"Target ESP Ray Trace\": false},"
                + " \"modeSettings\": {\"Target ESP Mode\": \"" + mode + "\"}}");
        GameSession game = GameSession.start(dir);
        game.send("entity zombie 0 0 3", "attack 2", "frame", "wait 300");
        return game;
    }

    private static List<WorldDraws> around(List<WorldDraws> draws, String pipeline) {
        // Every count rests on this filter: a draw counts only if its pipeline matches the regex
        // and WorldDraws.near accepts it for (0, 3, 1.2), the zombie's spot.
        return draws.stream().filter(d -> d.pipeline().matches(pipeline) && d.near(0, 3, 1.2)).toList();
    }

    @Test
    void lightningAroundTheHitZombieASecondPassBehindAWallGoneAfterThreeSeconds() throws Exception {
        try (GameSession game = start("Lightning")) {
            List<WorldDraws> seen = WorldDraws.of(game.send("frame", "show draws"));
            assertTrue(around(seen, ".*lines_.*_additive_lequal.*").size() == 3, "three strokes around the zombie");
            assertTrue(around(seen, ".*_greater_.*").isEmpty(), "nothing hidden yet");
            // The wall spans x -1 to 1 and y 0 to 3 at z 1, between the player and the zombie at z
            // 3.
            List<WorldDraws> hidden = WorldDraws.of(game.send("block -1 0 1 1 3 1 stone", "frame", "wait 300", "frame", "show draws"));
            assertTrue(around(hidden, ".*lines_.*_additive_greater.*").size() == 3, "the strokes drawn again through the wall");
            // The wait passes the three seconds after which the target is dropped, and the frames
            // drawn after it must print no world draws at all.
            assertTrue(WorldDraws.of(game.send("wait 3100", "frame", "wait 120", "frame", "wait 120", "frame", "wait 120", "frame", "show draws")).isEmpty(), "the target is lost");
        }
    }

    @Test
    void cardsOrbitTheHitZombieWithoutDepthTestBehindAWallAndGoWhenItDies() throws Exception {
        try (GameSession game = start("Cards")) {
            List<WorldDraws> seen = WorldDraws.of(game.send("frame", "show draws"));
            assertTrue(around(seen, ".*position_texture_color_.*_translucent_lequal.*").size() == 40, "face and back of 20 cards");
            assertTrue(around(seen, ".*position_color_.*_lequal.*").size() == 20, "the cards' edges");
            List<WorldDraws> hidden = WorldDraws.of(game.send("block -1 0 1 1 3 1 stone", "frame", "show draws"));
            // Behind the wall all 60 card draws switch to pipelines without a depth test, instead
            // of a second pass being added.
            assertTrue(around(hidden, ".*_translucent_none_.*").size() == 60, "drawn through the wall");
            assertFalse(around(hidden, ".*_lequal_.*").size() > 0);
            assertTrue(WorldDraws.of(game.send("kill 2", "frame", "wait 120", "frame", "wait 120", "frame", "wait 120", "frame", "show draws")).isEmpty(), "gone with the target");
        }
    }
}
