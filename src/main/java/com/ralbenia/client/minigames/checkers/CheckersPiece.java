/*
 * Holds a checker's fixed colour and a mutable king flag; Color.opposite gives the other side.
 */
package com.ralbenia.client.minigames.checkers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One checker: its colour and whether it has been crowned a king.
 */
@Environment(EnvType.CLIENT)
public class CheckersPiece {
    @Environment(EnvType.CLIENT)
    public enum Color {
        WHITE, BLACK;

        public Color opposite() {
            return this == WHITE ? BLACK : WHITE;
        }
    }

    private final Color color;
    private boolean king = false;

    /**
     * Every piece starts uncrowned; only setKing changes that.
     */
    public CheckersPiece(Color color) {
        this.color = color;
    }

    public Color getColor() { return color; }
    public boolean isKing() { return king; }
    public void setKing(boolean king) { this.king = king; }
}
