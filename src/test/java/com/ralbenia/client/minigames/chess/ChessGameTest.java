/*
 * Plays chess from the opening position through ChessGame's public calls. It checks mate, castling
 * on both wings, en passant both when it answers check and when it is barred by a pin, promotion,
 * stalemate and the bot's timed reply. play takes each {fromX, fromY, toX, toY} from getLegalMoves
 * of the source square, makes it, and returns the last move made, so a test can inspect the flags
 * the game set on it. x counts files a to h and y counts ranks 1 to 8, both from zero, with white
 * starting on ranks 0 and 1.
 */
package com.ralbenia.client.minigames.chess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.minigames.chess.ChessPiece.Color;
import com.ralbenia.client.minigames.chess.ChessPiece.Type;
import com.ralbenia.client.minigames.net.OnlineGameManager;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Chess played as a caller plays it: moves picked from getLegalMoves, {fromX, fromY, toX, toY}, from the start. */
class ChessGameTest {
    private static ChessMove play(ChessGame game, int[]... moves) {
        ChessMove made = null;
        for (int[] m : moves) {
            made = game.getLegalMoves(m[0], m[1]).stream().filter(l -> l.toX == m[2] && l.toY == m[3]).findFirst()
                    .orElseThrow(() -> new AssertionError("not a legal move: " + Arrays.toString(m)));
            assertTrue(game.makeMove(made));
        }
        return made;
    }

    /**
     * Lists only destination squares, marking en passant, so an assertion pins down both which
     * moves exist and their order.
     */
    private static List<String> targets(List<ChessMove> moves) {
        return moves.stream().map(m -> m.toX + "," + m.toY + (m.isEnPassant ? " e.p." : "")).toList();
    }

    @Test
    void scholarsMateEndsTheGame() {
        ChessGame game = new ChessGame();
        // e4 e5 Bc4 Nc6 Qh5 Nf6, and then Qxf7 is mate.
        play(game, new int[]{4, 1, 4, 3}, new int[]{4, 6, 4, 4}, new int[]{5, 0, 2, 3}, new int[]{1, 7, 2, 5},
                new int[]{3, 0, 7, 4}, new int[]{6, 7, 5, 5});
        ChessMove mate = play(game, new int[]{7, 4, 5, 6});
        assertTrue(game.isCheckmate() && game.isInCheck());
        assertEquals("Мат! Белые победили!", game.getStatusMessage());
        // getLastMove returns the very object that was passed to makeMove.
        assertSame(mate, game.getLastMove());
        // The f7 pawn is black's first captured piece.
        assertEquals(Type.PAWN, game.getCapturedBlack().get(0).getType());
        assertFalse(game.makeMove(new ChessMove(4, 7, 4, 6)), "no move after mate");
    }

    @Test
    void bothSidesCastle() {
        ChessGame game = new ChessGame();
        // e4 d6 Nf3 Nc6 Be2 Be6 clears f1 and g1 for white and c8 for black; white then castles
        // short with e1 to g1.
        play(game, new int[]{4, 1, 4, 3}, new int[]{3, 6, 3, 5}, new int[]{6, 0, 5, 2}, new int[]{1, 7, 2, 5},
                new int[]{5, 0, 4, 1}, new int[]{2, 7, 4, 5});
        assertTrue(play(game, new int[]{4, 0, 6, 0}).isCastling);
        play(game, new int[]{3, 7, 3, 6}, new int[]{0, 1, 0, 2});
        // With b8, c8 and d8 empty, the black king is offered d8 and the long castle to c8, in
        // that order.
        assertEquals(List.of("3,7", "2,7"), targets(game.getLegalMoves(4, 7)));
        play(game, new int[]{4, 7, 2, 7});
        // Both castles moved their rooks too, h1 to f1 and a8 to d8, which leaves a8 empty.
        assertEquals(Type.ROOK, game.getPiece(5, 0).getType());
        assertEquals(Type.ROOK, game.getPiece(3, 7).getType());
        assertEquals(Type.KING, game.getPiece(2, 7).getType());
        assertEquals(null, game.getPiece(0, 7));
    }

    @Test
    void enPassantTakesThePassedPawnAndIsJudgedWithoutIt() {
        ChessGame game = new ChessGame();
        // The white king walks to e4; d7-d5 checks it from beside the e5 pawn.
        play(game, new int[]{4, 1, 4, 3}, new int[]{0, 6, 0, 5}, new int[]{4, 3, 4, 4}, new int[]{0, 5, 0, 4},
                new int[]{4, 0, 4, 1}, new int[]{0, 4, 0, 3}, new int[]{4, 1, 4, 2}, new int[]{0, 3, 0, 2},
                new int[]{4, 2, 4, 3}, new int[]{7, 6, 7, 5}, new int[]{7, 1, 7, 2}, new int[]{3, 6, 3, 4});
        assertEquals("Шах белым!", game.getStatusMessage());
        assertTrue(game.getLegalMoves(7, 2).isEmpty(), "a move that leaves the king in check");
        // The e5 pawn's only legal move is to take on d6; the check is judged with the d5 pawn
        // removed, since e5 to e6 would leave the king attacked.
        assertEquals(List.of("3,5 e.p."), targets(game.getLegalMoves(4, 4)), "taking the checking pawn");
        play(game, new int[]{4, 4, 3, 5});
        // The captured pawn disappears from d5 (3, 4), not from the landing square.
        assertEquals(null, game.getPiece(3, 4));
        assertEquals(Type.PAWN, game.getCapturedBlack().get(0).getType());
        assertFalse(game.isInCheck());

        game = new ChessGame();
        // Queen a4, pawns e4 (just moved) and f4, black king h4: taking e.p. would open the rank.
        play(game, new int[]{2, 1, 2, 2}, new int[]{5, 6, 5, 4}, new int[]{3, 0, 0, 3}, new int[]{5, 4, 5, 3},
                new int[]{0, 1, 0, 2}, new int[]{4, 6, 4, 5}, new int[]{1, 1, 1, 2}, new int[]{4, 7, 4, 6},
                new int[]{7, 1, 7, 2}, new int[]{4, 6, 5, 5}, new int[]{0, 0, 0, 1}, new int[]{5, 5, 6, 4},
                new int[]{0, 1, 0, 0}, new int[]{6, 4, 7, 3}, new int[]{4, 1, 4, 3});
        // The f4 pawn is offered only f3. Taking e4 en passant on e3 would clear both pawns from
        // rank 4 and expose the black king on h4 to the queen on a4, so that capture is withheld.
        assertEquals(List.of("5,2"), targets(game.getLegalMoves(5, 3)));
    }

    @Test
    void aPawnOnTheLastRankBecomesAQueen() {
        ChessGame game = new ChessGame();
        // a4 h6 a5 h5 a6 h4, then axb7 captures a pawn while black plays h3.
        play(game, new int[]{0, 1, 0, 3}, new int[]{7, 6, 7, 5}, new int[]{0, 3, 0, 4}, new int[]{7, 5, 7, 4},
                new int[]{0, 4, 0, 5}, new int[]{7, 4, 7, 3}, new int[]{0, 5, 1, 6}, new int[]{7, 3, 7, 2});
        ChessMove promotion = play(game, new int[]{1, 6, 0, 7});
        // The queen promotion is set on the move taken from getLegalMoves; the caller picks no
        // piece.
        assertEquals(Type.QUEEN, promotion.promotion);
        assertEquals(Color.WHITE, game.getPiece(0, 7).getColor());
        assertEquals(Type.QUEEN, game.getPiece(0, 7).getType());
        // Captures are kept in order: the b7 pawn first, then the a8 rook.
        assertEquals(List.of(Type.PAWN, Type.ROOK), game.getCapturedBlack().stream().map(ChessPiece::getType).toList());
    }

    @Test
    void aStalemateIsADrawAndStopsTheBot() {
        ChessGame game = new ChessGame();
        play(game, new int[]{4, 1, 4, 2}, new int[]{0, 6, 0, 4}, new int[]{3, 0, 7, 4}, new int[]{0, 7, 0, 5},
                new int[]{7, 4, 0, 4}, new int[]{7, 6, 7, 4}, new int[]{7, 1, 7, 3}, new int[]{0, 5, 7, 5},
                new int[]{0, 4, 2, 6}, new int[]{5, 6, 5, 5}, new int[]{2, 6, 3, 6}, new int[]{4, 7, 5, 6},
                new int[]{3, 6, 1, 6}, new int[]{3, 7, 3, 2}, new int[]{1, 6, 1, 7}, new int[]{3, 2, 7, 6},
                new int[]{1, 7, 2, 7}, new int[]{5, 6, 6, 5});
        // After Qe6 black has no legal move and is not in check, because every black piece is
        // blocked.
        ChessMove last = play(game, new int[]{2, 7, 4, 5});
        assertTrue(game.isStalemate());
        assertFalse(game.isCheckmate() || game.isInCheck());
        assertEquals("Пат! Ничья!", game.getStatusMessage());
        // An update a second later, past the bot delay seen below, leaves the last move unchanged,
        // so the bot does not play in a stalemate.
        game.update(System.currentTimeMillis() + 1000);
        assertSame(last, game.getLastMove());
    }

    @Test
    void theBotTakesTheHangingQueenAfterItsDelayAndNotOnline() {
        ChessGame game = new ChessGame();
        // e4 d5 Qg4 puts the queen where the c8 bishop attacks it.
        play(game, new int[]{4, 1, 4, 3}, new int[]{3, 6, 3, 4}, new int[]{3, 0, 6, 3});
        long now = System.currentTimeMillis();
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
        game.update(now + 2000);
        ChessMove reply = game.getLastMove();
        // The bot's reply is the bishop from c8, (2, 7), taking the queen on g4, (6, 3).
        assertEquals(List.of(2, 7, 6, 3), List.of(reply.fromX, reply.fromY, reply.toX, reply.toY));
        assertEquals(Type.QUEEN, game.getCapturedWhite().get(0).getType());
        assertEquals(Color.WHITE, game.getCurrentTurn());
    }
}
