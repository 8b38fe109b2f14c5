/*
 * Holds a chess piece's fixed colour and type plus a moved flag. copy makes an independent piece,
 * so simulated boards can change that flag without touching the real one.
 */
package com.ralbenia.client.minigames.chess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One chess piece: its colour, its type and whether it has moved yet (for castling).
 */
@Environment(EnvType.CLIENT)
public class ChessPiece {
    @Environment(EnvType.CLIENT)
    public enum Color {
        WHITE, BLACK;

        public Color opposite() {
            return this == WHITE ? BLACK : WHITE;
        }
    }

    /**
     * The value is the material worth the bot weighs, in hundredths of a pawn. The king is never
     * taken, so it counts nothing.
     */
    @Environment(EnvType.CLIENT)
    public enum Type {
        /**
         * With these values a knight and a bishop weigh the same, and a rook is worth five pawns.
         */
        PAWN(100), KNIGHT(300), BISHOP(300), ROOK(500), QUEEN(900), KING(0);
        private final int value;
        Type(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private final Color color;
    private final Type type;
    /**
     * Starts false and changes only through setHasMoved; copy carries it over.
     */
    private boolean hasMoved = false;

    public ChessPiece(Color color, Type type) {
        this.color = color;
        this.type = type;
    }

    public Color getColor() { return color; }
    public Type getType() { return type; }
    public boolean hasMoved() { return hasMoved; }
    public void setHasMoved(boolean hasMoved) { this.hasMoved = hasMoved; }

    /**
     * A separate piece with the same colour, type and moved flag, for simulated boards.
     */
    public ChessPiece copy() {
        // Colour and type are immutable enums and can be shared; only the moved flag has to be
        // copied.
        ChessPiece p = new ChessPiece(color, type);
        p.hasMoved = hasMoved;
        return p;
    }
}
