/*
 * Renders chess, checkers and table backgrounds into a fresh DrawContext and checks what was
 * recorded as flat strings, then checks the renderers' mapping from a click to a board square.
 * draw turns each recorded element into "left top width height" followed by any String or
 * class_2960 components. That way a texture path, a text line or a bare box can be asserted by
 * plain string matching. Each board test runs its body only when TestClient.woven(this) returns
 * false.
 */
package com.ralbenia.client.minigames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.TestClient;
import com.ralbenia.client.minigames.checkers.CheckersGame;
import com.ralbenia.client.minigames.checkers.CheckersRenderer;
import com.ralbenia.client.minigames.chess.ChessGame;
import com.ralbenia.client.minigames.chess.ChessRenderer;
import com.ralbenia.client.minigames.table.TableBackgroundRenderer;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11244;
import net.minecraft.class_11246;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_8030;

import org.junit.jupiter.api.Test;

/**
 * The board and table renderers drawing into a DrawContext: each element's box (left top width height), with the
 * text or texture it carries. The boards are centred on (400, 300), so square (x, y) has its corner at
 * (272 + 32x, 172 + 32(7 - y)). They draw through the mod's DrawContext accessor, so the tests run woven.
 */
class BoardRenderersTest {
    /**
     * Collects the render state's elements in the order it holds them, one string each; the table
     * test relies on entry 0 being the outer frame.
     */
    private static List<String> draw(Consumer<class_332> renderer) throws Exception {
        class_11246 state = new class_11246();
        renderer.accept(new class_332(TestClient.get(), state));
        List<String> drawn = new ArrayList<>();
        for (Object element : state.elements) {
            class_8030 box = ((class_11244) element).comp_4274();
            String line = box.left() + " " + box.top() + " " + box.width() + " " + box.height();
            // Element types differ, so their record components are read reflectively. Only String
            // and class_2960 values are appended, so colours stay out and a plain box reads as
            // just its four numbers, which the outline and mark assertions expect.
            for (RecordComponent c : element.getClass().getRecordComponents()) {
                // The accessor is made accessible before invoke, since the element record classes
                // need not be public.
                c.getAccessor().setAccessible(true);
                if (c.getType() == String.class || c.getType() == class_2960.class) line += " " + c.getAccessor().invoke(element);
            }
            drawn.add(line);
        }
        return drawn;
    }

    @Test
    void chessBoardShowsPiecesSelectionAndMovesAndMapsClicks() throws Exception {
        if (TestClient.woven(this)) return;
        ChessGame game = new ChessGame();
        // The white knight on (6, 0), G1, is selected, and its own legal moves are passed in as
        // the marks to draw, at scale 1f.
        List<String> drawn = draw(ctx -> ChessRenderer.renderBoard(ctx, game, 400, 300, 6, 0, game.getLegalMoves(6, 0), 1f));
        // G1's corner is 272 + 32*6 = 464, 172 + 32*7 = 396; the piece sits 2 px in at 466, 398
        // and is 28 square, while the outline below starts 1 px in and is 30 square.
        assertTrue(drawn.contains("466 398 28 28 ralbenia:textures/chess/knight_white.png"), "the knight on G1");
        assertTrue(drawn.contains("274 174 28 28 ralbenia:textures/chess/rook_black.png"), "the rook on A8");
        assertTrue(drawn.contains("465 397 30 30"), "the selection outline on G1");
        // Move marks are 8 px dots placed 12 px into the square: F3 is (5, 2) with corner 432,
        // 332, giving 444, 344, and H3's corner 496 gives 508.
        assertTrue(drawn.contains("444 344 8 8") && drawn.contains("508 344 8 8"), "marks on F3 and H3");
        // Only two marks appear because the knight's third square, E2, holds a white pawn.
        assertEquals(2, drawn.stream().filter(l -> l.matches("\\d+ \\d+ 8 8")).count());
        assertTrue(drawn.stream().anyMatch(l -> l.endsWith(" Белый Конь (G1)")));
        assertTrue(drawn.stream().anyMatch(l -> l.endsWith(" Ход белых")));
        assertTrue(drawn.stream().anyMatch(l -> l.endsWith(" Alex (Черные)")));
        // Clicks map back with the same geometry: (300, 200) falls in the square with corner 272,
        // 172, which is file 0, rank 7 (A8), and (527, 427) is the last pixel of H1 (496..527,
        // 396..427).
        assertArrayEquals(new int[]{0, 7}, ChessRenderer.getClickedSquare(400, 300, 300, 200));
        assertArrayEquals(new int[]{7, 0}, ChessRenderer.getClickedSquare(400, 300, 527, 427));
        // x = 528 is one past the board's right edge, 272 + 256 - 1 = 527, so no square is
        // returned.
        assertNull(ChessRenderer.getClickedSquare(400, 300, 528, 300));
    }

    @Test
    void checkersBoardShowsPiecesSelectionAndMovesAndMapsClicks() throws Exception {
        if (TestClient.woven(this)) return;
        CheckersGame game = new CheckersGame();
        // Checkers uses the same 32 px grid; the white man on (2, 2), C3, is selected with its
        // legal moves as marks.
        List<String> drawn = draw(ctx -> CheckersRenderer.renderBoard(ctx, game, 400, 300, 2, 2, game.getLegalMoves(2, 2), 1f));
        // C3's corner is 336, 332, so the checker is drawn 3 px in and 26 square, and the outline
        // 1 px in and 30 square; B8 at (1, 7) has corner 304, 172.
        assertTrue(drawn.contains("339 335 26 26 ralbenia:textures/checkers/checker_white.png"), "the man on C3");
        assertTrue(drawn.contains("307 175 26 26 ralbenia:textures/checkers/checker_black.png"), "the man on B8");
        assertTrue(drawn.contains("337 333 30 30"), "the selection outline on C3");
        // B4 (1, 3) has corner 304, 300 and D4 (3, 3) has corner 368, 300, each plus 12 for the
        // mark.
        assertTrue(drawn.contains("316 312 8 8") && drawn.contains("380 312 8 8"), "marks on B4 and D4");
        assertTrue(drawn.stream().anyMatch(l -> l.endsWith(" Белая шашка (C3)")));
        assertTrue(drawn.stream().anyMatch(l -> l.endsWith(" Взято шашек: 0")));
        // (340, 340) lies inside C3's square, which spans 336..367 across and 332..363 down.
        assertArrayEquals(new int[]{2, 2}, CheckersRenderer.getClickedSquare(400, 300, 340, 340));
        // x = 271 is one pixel left of the board's edge at 272.
        assertNull(CheckersRenderer.getClickedSquare(400, 300, 271, 340));
    }

    @Test
    void tablesDrawTheFrameAndTheFeltInsideTheRail() throws Exception {
        if (TestClient.woven(this)) return;
        // A 200 by 120 billiard table at (100, 50) fills its whole box with the frame and insets
        // the felt 18 px on every side: 200 - 36 = 164 by 120 - 36 = 84.
        List<String> billiard = draw(ctx -> TableBackgroundRenderer.renderBilliardTable(ctx, 100, 50, 200, 120, 1f));
        assertEquals("100 50 200 120", billiard.get(0));
        assertTrue(billiard.contains("118 68 164 84"), "the felt");
        // At 40 by 40 the wooden frame is still drawn, but nothing starts at the 18 px felt inset,
        // since 40 - 36 would leave only 4 px.
        List<String> small = draw(ctx -> TableBackgroundRenderer.renderWoodenTable(ctx, 0, 0, 40, 40, 1f));
        assertEquals("0 0 40 40", small.get(0));
        assertTrue(small.stream().noneMatch(l -> l.startsWith("18 18 ")), "no room for felt");
        // At 10 px wide nothing is drawn at all, not even the frame.
        assertTrue(draw(ctx -> TableBackgroundRenderer.renderWoodenTable(ctx, 0, 0, 10, 40, 1f)).isEmpty());
    }
}
