/*
 * Describes one move from (fromX, fromY) to (toX, toY), with an optional promotion type and flags
 * that ChessGame reads to move the castling rook or remove a pawn taken en passant.
 */
package com.ralbenia.client.minigames.chess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Представление хода в шахматах.
 */
@Environment(EnvType.CLIENT)
public class ChessMove {
    public final int fromX, fromY;
    public final int toX, toY;
    public final ChessPiece.Type promotion;
    public final boolean isCastling;
    public final boolean isEnPassant;

    /**
     * A plain move with no promotion, castling or en passant.
     */
    public ChessMove(int fromX, int fromY, int toX, int toY) {
        this(fromX, fromY, toX, toY, null, false, false);
    }

    public ChessMove(int fromX, int fromY, int toX, int toY, ChessPiece.Type promotion, boolean isCastling, boolean isEnPassant) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.promotion = promotion;
        this.isCastling = isCastling;
        this.isEnPassant = isEnPassant;
    }
}
