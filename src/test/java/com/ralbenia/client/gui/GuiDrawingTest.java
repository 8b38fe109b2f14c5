/*
 * Checks the mod's GUI drawing pieces directly against a fresh GUI render state, and in running
 * sessions the game's screens. texts collects every String component of the recorded elements.
 * drawnWith finds the element drawn with a given pipeline, and block exposes its uniform bytes.
 * Assertions then read uniform floats at fixed byte offsets, 4 bytes apart.
 */
package com.ralbenia.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;
import com.ralbenia.client.TestClient;
import com.ralbenia.client.gui.main_menu.SmokeBackgroundShader;
import com.ralbenia.client.gui.modern.LexoraTechTitle;
import com.ralbenia.client.gui.modern.LiquidGlassPipeline;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.render.bridge.LexoraPipelines;

import java.lang.reflect.RecordComponent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11244;
import net.minecraft.class_11246;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's GUI drawing kit: what its pieces record, and how the game's GUI renderer draws it. */
class GuiDrawingTest {
    @TempDir
    Path dir;

    private static List<String> texts(class_11246 state) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Object e : state.elements) {
            for (RecordComponent c : e.getClass().getRecordComponents()) {
                // Elements are records, and setAccessible lets the accessor run even when the
                // record type isn't public. Every String component is taken, so labels and glyphs
                // both count.
                c.getAccessor().setAccessible(true);
                if (c.getType() == String.class) texts.add((String) c.getAccessor().invoke(e));
            }
        }
        return texts;
    }

    private static LexoraGuiDraw.CustomUniformElement drawnWith(class_11246 state, Object pipeline) {
        // Compares pipelines by identity and takes the first match; orElseThrow fails the test
        // when nothing was drawn with that pipeline.
        return state.elements.stream().filter(e -> ((class_11244) e).comp_4055() == pipeline)
                .map(e -> (LexoraGuiDraw.CustomUniformElement) e).findFirst().orElseThrow();
    }

    private static ByteBuffer block(LexoraGuiDraw.CustomUniformElement e) {
        // A duplicate in native byte order, so absolute reads see the floats as written without
        // moving the binding's own buffer.
        return e.lexora$getUniformBinding().slice().buffer().data().duplicate().order(ByteOrder.nativeOrder());
    }

    @Test
    void theKitsPiecesDrawWhenCalledAsTheirCallersWould() throws Exception {
        // The rest of this test runs only when TestClient.woven(this) returns false.
        if (TestClient.woven(this)) return;
        class_11246 state = new class_11246();
        class_332 ctx = new class_332(TestClient.get(), state);

        new LexoraTechTitle("LEXORA").draw(ctx, 427, 100, 24, 1, 0, 0, false, false, 0.016f, true, 0, 1);
        // The six letters of LEXORA give six one-character texts. The size label is one character,
        // a space and a number times 24, the 24 passed to draw.
        assertEquals(6, texts(state).stream().filter(t -> t.length() == 1).count(), "one glyph a letter");
        assertTrue(texts(state).stream().anyMatch(t -> t.matches(". \\d+x24")), "the frame's size label");

        int[] pressed = {0};
        LexoraButtonWidget button = new LexoraButtonWidget(10, 10, 100, 20, class_2561.method_43470("Играть"), b -> pressed[0]++);
        button.method_25394(ctx, 50, 20, 0f);
        assertTrue(texts(state).contains("Играть"));
        // The press at (50, 20) lies inside the button's box from (10, 10) to (110, 30), so it is
        // handled and the callback runs once.
        assertTrue(button.method_25402(new class_11909(50, 20, new class_11910(0, 0)), false));
        assertEquals(1, pressed[0]);

        LiquidGlassPipeline.getInstance().drawGlassBlur(ctx, 0, 0, 100, 50, 0.8f, new float[] {12f}, LiquidGlassPipeline.NO_CUTS,
                0x40FFFFFF, 0f, 4f, 0f, 0f);
        ByteBuffer glass = block(drawnWith(state, LexoraPipelines.MIRAGE_GLASS));
        // The float array's single 12 is stored at byte 32. Byte 36 holds 8 although no 8 was
        // passed, the floor the message names.
        assertEquals(12f, glass.getFloat(32));
        assertEquals(8f, glass.getFloat(36), "the wave is at least 8");

        SmokeBackgroundShader.render(ctx, 854, 480, 10, 20, 1f);
        ByteBuffer smoke = block(drawnWith(state, LexoraPipelines.SMOKE_MENU));
        // The first four floats are the 854 x 480 size followed by the 10 and 20 passed after it,
        // in that order.
        assertEquals(List.of(854f, 480f, 10f, 20f), List.of(smoke.getFloat(0), smoke.getFloat(4), smoke.getFloat(8), smoke.getFloat(12)));
    }

    @Test
    void theGamesButtonsAreDrawnInTheModsStyle() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("title", "frame", "show");
            assertTrue(shown.matches("(?s).*text \\d+ \\d+ Singleplayer\n.*text \\d+ \\d+ Multiplayer\n.*"), shown);
            assertFalse(shown.contains("widget/button.png"), "the vanilla sprite is not drawn");
        }
    }

    @Test
    void eachElementWithItsOwnUniformIsDrawnAloneWithItsBlockBound() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            List<String> rects = game.send("/games", "frame", "show draws").lines()
                    .filter(l -> l.contains("pipeline/rounded_rect_lexora")).toList();
            assertTrue(rects.size() > 10, "the table draws its rounded rectangles");
            // Six indices per draw is a single quad. So each rounded rectangle, with its own
            // RoundedRectConfig block, is drawn on its own rather than batched with others.
            assertTrue(rects.stream().allMatch(l -> l.contains("indices=6 ") && l.contains("uniforms=RoundedRectConfig")), String.join("\n", rects));
        }
    }
}
