package com.ralbenia.client.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's GUI drawing kit as the game's GUI renderer draws it. */
class GuiDrawingTest {
    @TempDir
    Path dir;

    @Test
    void eachElementWithItsOwnUniformIsDrawnAloneWithItsBlockBound() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            List<String> rects = game.send("/games", "frame", "show draws").lines()
                    .filter(l -> l.contains("pipeline/rounded_rect_lexora")).toList();
            assertTrue(rects.size() > 10, "the table draws its rounded rectangles");
            assertTrue(rects.stream().allMatch(l -> l.contains("indices=6 ") && l.contains("uniforms=RoundedRectConfig")), String.join("\n", rects));
        }
    }
}
