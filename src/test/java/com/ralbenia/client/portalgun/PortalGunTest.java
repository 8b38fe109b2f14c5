/*
 * Plays one session through the portal gun. Two shots make a pair, and the frame's draws are
 * filtered to the portal pipeline to find where each was placed. The player then walks into one
 * portal, comes out of the other, and is sent back after a wait. A third shot and then C close
 * everything. Each step depends on the state the last one left, so the order must stay.
 */
package com.ralbenia.client.portalgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;
import com.ralbenia.client.WorldDraws;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The portal gun through the game: shot (R) onto a wall and onto the floor, drawn, walked through
 * both ways; a third shot closes the oldest; C clears the rest.
 */
class PortalGunTest {
    private static final String PORTAL = ".*position_texture_color_.*_translucent_lequal.*";

    @TempDir
    Path dir;

    @Test
    void shootLinkWalkThroughCloseAndClear() throws Exception {
        GameSession.writeSettings(dir,
                "{\"moduleStates\": {\"Portal Gun\": true}, \"moduleBinds\": {\"Portal Gun Shoot\": 82, \"Portal Gun Clear\": 67}}");
        try (GameSession game = GameSession.start(dir)) {
            // Builds a wall 3 blocks wide and 4 tall at z=5 and shoots it.
            assertTrue(game.send("block -1 0 5 1 3 5 stone", "key r", "tick").contains("[sound] ralbenia:portal_open"));
            // From the origin with pitch 30 the shot aims down, onto the floor.
            assertTrue(game.send("player 0 0 0 180 30", "key r", "tick").contains("[sound] ralbenia:portal_open"));
            List<WorldDraws> portals = WorldDraws.of(game.send("wait 500", "frame", "show draws")).stream()
                    .filter(d -> d.pipeline().matches(PORTAL)).toList();
            assertTrue(portals.stream().anyMatch(d -> d.near(0, 4.9, 0.1) && Math.abs(d.y() - 65.62) < 0.1), "on the wall: " + portals);
            assertTrue(portals.stream().anyMatch(d -> d.near(0, -2.81, 0.1) && d.y() > 64.0), "on the floor, its dome above it: " + portals);

            String walked = game.send("player 0 0 3.5 0 0", "tick", "player");
            assertTrue(walked.contains("[sound] ralbenia:portal_teleport"), walked);
            // The teleport is sent both as a move packet and as a /tp chat command, to the same
            // coordinates.
            assertTrue(walked.contains("[packet] PlayerMove -0.00 64.85 -2.81") && walked.contains("chat command: /tp -0.00 64.85 -2.81"), walked);
            assertTrue(walked.contains("[player] at -0.00 64.85 -2.81 yaw 180.0"), "out of the floor portal: " + walked);
            // The return trip is only expected after this 1600 ms wait, as in PortalManagerTest.
            String back = game.send("wait 1600", "tick 20", "player");
            assertTrue(back.contains("[packet] PlayerMove 0.00 65.12 3.65") && back.matches("(?s).*yaw -?180.0.*"),
                    "landed on the floor portal, out of the wall portal, facing away from the wall: " + back);

            String third = game.send("player 0 0 0 90 30", "key r", "tick");
            assertTrue(third.contains("[sound] ralbenia:portal_close") && third.contains("[sound] ralbenia:portal_open"), third);
            String cleared = game.send("key c", "tick", "wait 400", "tick", "frame", "show draws");
            // Counted only in this send's output, so the close caused by the third shot is not
            // included.
            assertEquals(1, cleared.lines().filter(l -> l.startsWith("[sound] ralbenia:portal_close")).count(), "one closing sound");
            assertTrue(WorldDraws.of(cleared).isEmpty(), "no portal left");
        }
    }
}
