/*
 * Immutable description of one checkers move from (fromX, fromY) to (toX, toY); the four-argument
 * constructor builds a plain step.
 */
package com.ralbenia.client.minigames.checkers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CheckersMove {
    public final int fromX, fromY;
    public final int toX, toY;
    /**
     * Square of the captured piece for a jump; -1 for plain steps, which makeMove skips.
     */
    public final int capX, capY;
    public final boolean isJump;

    public CheckersMove(int fromX, int fromY, int toX, int toY) {
        this(fromX, fromY, toX, toY, -1, -1, false);
    }

    public CheckersMove(int fromX, int fromY, int toX, int toY, int capX, int capY, boolean isJump) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.capX = capX;
        this.capY = capY;
        this.isJump = isJump;
    }
}
