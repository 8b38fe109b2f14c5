/*
 * Starts one game per hand mode and reads the first frame's draw list. frame() also checks that no
 * Lexora Hand draw appears after F5, then returns the first-person frame for matching. Plasma must
 * draw the hand shader pass reading the before and after captures, in either order. Flame Trail
 * must draw its trail pass and then, later in the list, its composite, with no hand shader pass.
 */
package com.ralbenia.client.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hand shaders: the frame captured before and after the hand, then a shader mode or the flame trail drawn. */
class HandShaderBridgeTest {
    @TempDir
    Path dir;

    private String frame(String mode) throws Exception {
        GameSession.writeSettings(dir,
                "{\"moduleStates\": {\"Hand Shaders\": true}, \"modeSettings\": {\"Hand Mode\": \"" + mode + "\"}}");
        try (GameSession game = GameSession.start(dir)) {
            String first = game.send("frame", "show draws");
            assertFalse(game.send("key f5", "frame", "show draws").contains("Lexora Hand"), "no hand in third person");
            return first;
        }
    }

    @Test
    void aShaderModeDrawsOverTheHandAndTheFlameTrailDrawsItsTrailThenComposites() throws Exception {
        String plasma = frame("Plasma");
        assertTrue(plasma.matches("(?s).*draw Lexora Hand Shader ralbenia:pipeline/post_hand_shader indices=3 uniforms=HandShaderConfig"
                + " textures=\\[Lexora Hand (After|Before) / Color, Lexora Hand (After|Before) / Color].*"), plasma);
        String flame = frame("Flame Trail");
        assertTrue(flame.contains("draw Lexora HandsFlame Trail ralbenia:pipeline/post_hands_flame_trail"), flame);
        // indexOf gives -1 for a missing line, so a missing composite fails here; a missing trail
        // is caught by the assertion before.
        assertTrue(flame.indexOf("HandsFlame Composite ralbenia:pipeline/post_hands_flame_composite")
                > flame.indexOf("HandsFlame Trail"), "the trail is composited over the scene");
        assertFalse(flame.contains("post_hand_shader"));
    }
}
