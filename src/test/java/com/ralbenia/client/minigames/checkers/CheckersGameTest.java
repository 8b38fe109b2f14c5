/*
 * Plays checkers from the opening position through CheckersGame's public calls. It checks forced
 * capture, chained jumps, crowning, the bot's timed reply and the end of a game. play looks each
 * {fromX, fromY, toX, toY} up in getLegalMoves for its source square, so every scripted move also
 * proves the game offers it. White starts on rows 0 to 2 and moves toward row 7; black comes down
 * from rows 5 to 7.
 */
package com.ralbenia.client.minigames.checkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.minigames.checkers.CheckersPiece.Color;
import com.ralbenia.client.minigames.net.OnlineGameManager;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Checkers played as a caller plays it: moves picked from getLegalMoves, {fromX, fromY, toX, toY}, from the start. */
class CheckersGameTest {
    private static void play(CheckersGame game, int[]... moves) {
        for (int[] m : moves) {
            CheckersMove made = game.getLegalMoves(m[0], m[1]).stream().filter(l -> l.toX == m[2] && l.toY == m[3]).findFirst()
                    .orElseThrow(() -> new AssertionError("not a legal move: " + Arrays.toString(m)));
            assertTrue(game.makeMove(made));
        }
    }

    /**
     * Writes each move as "toX,toY", adding " xcapX,capY" for a jump, so one string shows both the
     * landing square and the captured one.
     */
    private static List<String> targets(List<CheckersMove> moves) {
        return moves.stream().map(m -> m.toX + "," + m.toY + (m.isJump ? " x" + m.capX + "," + m.capY : "")).toList();
    }

    @Test
    void aCaptureIsForced() {
        CheckersGame game = new CheckersGame();
        // White's man on (3, 3) and black's on (4, 4) now touch, and (5, 5) behind black's man is
        // empty, so white has a capture.
        play(game, new int[]{2, 2, 3, 3}, new int[]{5, 5, 4, 4});
        // (0, 2) could step to (1, 3), but because some capture exists it is offered nothing.
        assertTrue(game.getLegalMoves(0, 2).isEmpty(), "a man that cannot capture may not step");
        assertEquals(List.of("5,5 x4,4"), targets(game.getLegalMoves(3, 3)));
        play(game, new int[]{3, 3, 5, 5});
        assertNull(game.getPiece(4, 4));
        assertEquals(1, game.getCapturedBlack().size());
        // The capture landed on (5, 5) beside black's men, and (4, 4) is now empty, so black's
        // reply must be a capture as well.
        assertEquals(Color.BLACK, game.getCurrentTurn());
        assertTrue(game.hasAnyJumps(Color.BLACK), "black must take back");
    }

    @Test
    void aDoubleJumpKeepsTheTurnForTheJumpingPiece() {
        CheckersGame game = new CheckersGame();
        // Black's man jumps from (4, 4) over (3, 3) to (2, 2), which white emptied with its first
        // move, and from there (1, 3) is open to take next.
        play(game, new int[]{2, 2, 1, 3}, new int[]{5, 5, 4, 4}, new int[]{4, 2, 3, 3}, new int[]{4, 4, 2, 2});
        assertEquals(Color.BLACK, game.getCurrentTurn());
        assertEquals("Черные продолжают взятие!", game.getStatusMessage());
        assertTrue(game.getLegalMoves(1, 5).isEmpty(), "only the jumping piece moves");
        assertEquals(List.of("0,4 x1,3"), targets(game.getLegalMoves(2, 2)));
        play(game, new int[]{2, 2, 0, 4});
        // Both white men fall in one turn; the turn passes to white only after the chain ends.
        assertEquals(2, game.getCapturedWhite().size());
        assertEquals(Color.WHITE, game.getCurrentTurn());
        assertEquals("Ход белых", game.getStatusMessage());
    }

    @Test
    void aManReachingTheLastRowIsCrowned() {
        CheckersGame game = new CheckersGame();
        // White's last two moves form one chain: (5, 3) jumps (4, 4) to (3, 5), then jumps (2, 6)
        // to (1, 7), a back-row square black emptied earlier. Landing on row 7 crowns the man and
        // hands the turn to black.
        play(game, new int[]{0, 2, 1, 3}, new int[]{3, 5, 2, 4}, new int[]{1, 3, 3, 5}, new int[]{2, 6, 4, 4},
                new int[]{4, 2, 5, 3}, new int[]{1, 7, 2, 6}, new int[]{5, 3, 3, 5}, new int[]{3, 5, 1, 7});
        assertTrue(game.getPiece(1, 7).isKing());
        assertEquals(Color.BLACK, game.getCurrentTurn());
    }

    @Test
    void theBotTakesBackAfterItsDelayAndNotOnline() {
        CheckersGame game = new CheckersGame();
        play(game, new int[]{2, 2, 3, 3}, new int[]{5, 5, 4, 4}, new int[]{3, 3, 5, 5});
        long now = System.currentTimeMillis();
        // At the capture's own timestamp black has not moved yet.
        game.update(now);
        assertEquals(Color.BLACK, game.getCurrentTurn(), "the bot waits its delay");
        // Online mode is switched back off in finally, so a failing assertion cannot leave later
        // tests without the bot.
        OnlineGameManager.setOnlineMode(true);
        try {
            game.update(now + 1000);
            assertEquals(Color.BLACK, game.getCurrentTurn(), "no bot in online mode");
        } finally {
            OnlineGameManager.setOnlineMode(false);
        }
        // Two seconds after the capture the bot replies; a capture is forced, so its animated move
        // is a jump and white loses a man.
        game.update(now + 2000);
        assertEquals(Color.WHITE, game.getCurrentTurn());
        assertTrue(game.getAnimatedMove().isJump);
        assertEquals(1, game.getCapturedWhite().size());
    }

    @Test
    void aSideWithoutPiecesLoses() {
        CheckersGame game = new CheckersGame();
        // Twenty-five scripted moves, including black kings crossing several squares at once such
        // as (2, 0) to (7, 5), leave white with no pieces.
        play(game, new int[]{2, 2, 3, 3}, new int[]{7, 5, 6, 4}, new int[]{4, 2, 5, 3}, new int[]{6, 4, 4, 2},
                new int[]{4, 2, 2, 4}, new int[]{0, 2, 1, 3}, new int[]{2, 4, 0, 2}, new int[]{3, 1, 2, 2},
                new int[]{5, 5, 4, 4}, new int[]{2, 0, 3, 1}, new int[]{0, 2, 2, 0}, new int[]{2, 0, 7, 5},
                new int[]{4, 0, 3, 1}, new int[]{7, 5, 2, 0}, new int[]{0, 0, 1, 1}, new int[]{2, 0, 0, 2},
                new int[]{2, 2, 1, 3}, new int[]{0, 2, 2, 4}, new int[]{5, 1, 4, 2}, new int[]{2, 4, 5, 1},
                new int[]{5, 1, 7, 3}, new int[]{6, 0, 5, 1}, new int[]{7, 3, 4, 0}, new int[]{7, 1, 6, 2},
                new int[]{4, 0, 7, 3});
        assertTrue(game.isGameOver());
        assertEquals("Черные победили!", game.getStatusMessage());
        // A move built directly rather than taken from getLegalMoves is still refused once the
        // game is over.
        assertFalse(game.makeMove(new CheckersMove(7, 3, 6, 2)), "no move after the end");
    }
}
