/*
 * Turns Glass Vapor on and checks whether the glass pass draw line appears in a frame's draw list.
 * Puffs should appear only after walking and be gone once they fade. The three steps share one
 * session and run in order: stand still, walk backwards for 10 ticks, then wait 30 ticks.
 */
package com.ralbenia.client.modules.glassvapor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Glass vapor through the game: puffs left while walking, drawn by the glass pass over the scene. */
class GlassVaporTest {
    private static final String PASS = "draw Lexora GlassVapor ralbenia:pipeline/post_glass_vapor indices=3 uniforms=GlassVaporConfig"
            + " textures=[Lexora GlassVapor Scene / Color]";

    @TempDir
    Path dir;

    @Test
    void walkingLeavesPuffsThatTheGlassPassDrawsUntilTheyFade() throws Exception {
        GameSession.writeSettings(dir, "{\"moduleStates\": {\"Glass Vapor\": true}}");
        try (GameSession game = GameSession.start(dir)) {
            assertFalse(game.send("player 0 0 0 180 45", "tick 5", "frame", "show draws").contains(PASS), "no puffs while standing");
            assertTrue(game.send("hold s", "tick 10", "release s", "frame", "show draws").contains(PASS), "puffs in front of the player walking backwards");
            // 30 ticks are 1.5 s at Minecraft's 20 ticks per second, past the 1.2 s lifetime.
            assertFalse(game.send("tick 30", "frame", "show draws").contains(PASS), "gone after their 1.2 s");
        }
    }
}
