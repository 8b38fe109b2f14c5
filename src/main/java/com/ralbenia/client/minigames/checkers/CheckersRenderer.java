/*
 * Draws a checkers game onto the screen around a given center point and maps mouse clicks back to
 * board squares. renderBoard is the entry point: it turns the center into the board's top-left
 * corner and hands that corner to helpers for the panels, labels, squares, move dots, pieces and
 * status banner. All of them use the same 32-pixel grid and the same row flip (screen row = 7 -
 * y), so board row 0 appears at the bottom. getClickedSquare applies the inverse mapping, so
 * hit-testing matches the drawing only when it gets the same center. Every color goes through
 * applyAlpha, so one alpha factor fades the whole view.
 */
package com.ralbenia.client.minigames.checkers;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

/**
 * Holds no per-game state: every method is static, and the only fields are constant textures and
 * sizes.
 */
@Environment(EnvType.CLIENT)
public class CheckersRenderer {

    /**
     * One of these four textures is chosen in drawCheckerDisc from the piece's color and king
     * flag.
     */
    private static final class_2960 WHITE_PIECE = class_2960.method_60655("ralbenia", "textures/checkers/checker_white.png");
    private static final class_2960 WHITE_KING = class_2960.method_60655("ralbenia", "textures/checkers/checker_white_king.png");
    private static final class_2960 BLACK_PIECE = class_2960.method_60655("ralbenia", "textures/checkers/checker_black.png");
    private static final class_2960 BLACK_KING = class_2960.method_60655("ralbenia", "textures/checkers/checker_black_king.png");

    /**
     * Every position and the click mapping derive from this, so the board is 8 × 32 = 256 pixels
     * wide; the fixed 26-pixel pieces and 8-pixel dots stay centered only while they are smaller
     * than a tile.
     */
    private static final float TILE_SIZE = 32.0f;
    private static final float BOARD_SIZE = TILE_SIZE * 8.0f;

    /**
     * Draw order matters because later draws cover earlier ones: frame, labels, squares and
     * highlight, move dots, pieces, then the banner. A negative selX or selY means nothing is
     * selected, and no piece is looked up.
     */
    public static void renderBoard(class_332 context, CheckersGame game, float cx, float cy, int selX, int selY, List<CheckersMove> legalMoves, float alpha) {
        if (game == null) return;

        // Converts the center to the top-left corner, e.g. cx = 400 gives bx = 400 - 128 = 272.
        float bx = cx - BOARD_SIZE / 2.0f;
        float by = cy - BOARD_SIZE / 2.0f;

        // 1. Рисуем шапку противника сверху
        renderOpponentHeader(context, game, cx, by - 36.0f, alpha);

        // 2. Рисуем нижнюю плашку игрока снизу
        renderPlayerFooter(context, game, cx, by + BOARD_SIZE + 8.0f, alpha);

        // Рамка доски
        RoundedRectShader.draw(context, bx - 14.0f, by - 14.0f, BOARD_SIZE + 28.0f, BOARD_SIZE + 28.0f, 10.0f, applyAlpha(0xEE121520, alpha));
        RoundedRectShader.drawOutline(context, bx - 14.0f, by - 14.0f, BOARD_SIZE + 28.0f, BOARD_SIZE + 28.0f, 10.0f, 1.0f, applyAlpha(0xFF283042, alpha));

        // Внутренняя подложка доски
        RoundedRectShader.draw(context, bx - 2.0f, by - 2.0f, BOARD_SIZE + 4.0f, BOARD_SIZE + 4.0f, 4.0f, applyAlpha(0xFF0F1218, alpha));

        // Цифры и буквы
        renderCoordinates(context, bx, by, alpha);

        // Имя шашки над доской
        CheckersPiece selPiece = (selX >= 0 && selY >= 0) ? game.getPiece(selX, selY) : null;
        // The name is measured first so it can be centered horizontally on cx.
        if (selPiece != null) {
            String cName = getCheckerFullName(selPiece, selX, selY);
            float pw = ModernClickGui.SFUI.getWidth(cName, 9.5f);
            ModernClickGui.SFUI.draw(context, cName, cx - pw * 0.5f, by - 18.0f, 9.5f, applyAlpha(0xFFFFFFFF, alpha));
        }

        int lightSquare = applyAlpha(0xFFEADBCE, alpha);
        int darkSquare = applyAlpha(0xFF234B32, alpha);

        // Клетки и подсветка выбранной клетки
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Flips rows so y = 0 lands at the bottom, e.g. y = 0 with by = 100 gives sy = 100
                // + 7 × 32 = 324.
                int renderY = 7 - y;
                float sx = bx + x * TILE_SIZE;
                float sy = by + renderY * TILE_SIZE;

                // A square is dark when x + y is even, so (0,0) is dark and (1,0) is light.
                boolean isDark = (x + y) % 2 == 0;
                int sqCol = isDark ? darkSquare : lightSquare;
                RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0.0f, sqCol);

                // Подсветка выбранной шашки
                if (selX == x && selY == y) {
                    RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0.0f, applyAlpha(0x65FBBF24, alpha));
                    RoundedRectShader.drawOutline(context, sx + 1, sy + 1, TILE_SIZE - 2, TILE_SIZE - 2, 2.0f, 1.5f, applyAlpha(0xFFF59E0B, alpha));
                }
            }
        }

        // Подсказки куда ходить (круги-точки)
        renderLegalMoveMarkers(context, bx, by, legalMoves, alpha);

        // Шашки
        renderPieces(context, game, bx, by, alpha);

        // Баннер статуса игры над доской
        renderStatusBanner(context, game, cx, by - 58.0f, alpha);
    }

    /**
     * A null list draws nothing. Each dot is centered in its destination tile at offset (32 - 8) /
     * 2 = 12, uses a radius of half its size, and jump moves get their own color.
     */
    private static void renderLegalMoveMarkers(class_332 context, float bx, float by, List<CheckersMove> legalMoves, float alpha) {
        if (legalMoves == null) return;
        for (CheckersMove m : legalMoves) {
            int renderY = 7 - m.toY;
            float mx = bx + m.toX * TILE_SIZE;
            float my = by + renderY * TILE_SIZE;

            float dotSize = 8.0f;
            float cx = mx + (TILE_SIZE - dotSize) * 0.5f;
            float cy = my + (TILE_SIZE - dotSize) * 0.5f;

            int col = m.isJump ? 0xEEEF4444 : 0xCCFBBF24;
            RoundedRectShader.draw(context, cx, cy, dotSize, dotSize, dotSize * 0.5f, applyAlpha(col, alpha));
        }
    }

    /**
     * While animProgress is below 1, the piece the board reports at the move's destination is
     * skipped. getAnimatedPiece is drawn instead at an in-between position, so the moving piece is
     * not shown twice. Once progress reaches 1, the normal grid draw takes over.
     */
    private static void renderPieces(class_332 context, CheckersGame game, float bx, float by, float alpha) {
        CheckersMove animMove = game.getAnimatedMove();
        float animProgress = game.getMoveAnimProgress();

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                CheckersPiece piece = game.getPiece(x, y);
                if (piece == null) continue;

                // Если шашка сейчас плавно анимируется, то пропускаем её отрисовку в статическом гриде
                if (animMove != null && animProgress < 1.0f) {
                    if (animMove.toX == x && animMove.toY == y) {
                        continue; // Она будет отрисована ниже в полете
                    }
                }

                int renderY = 7 - y;
                float px = bx + x * TILE_SIZE;
                float py = by + renderY * TILE_SIZE;
                drawCheckerDisc(context, piece, px, py, alpha);
            }
        }

        // Отрисовка анимации полета шашки
        if (animMove != null && animProgress < 1.0f) {
            // Corners of the source and destination tiles, e.g. a move from (2,2) to (3,3) with bx
            // = by = 0 gives (64,160) and (96,128).
            float fromPx = bx + animMove.fromX * TILE_SIZE;
            float fromPy = by + (7 - animMove.fromY) * TILE_SIZE;

            float toPx = bx + animMove.toX * TILE_SIZE;
            float toPy = by + (7 - animMove.toY) * TILE_SIZE;

            // Progress and both corners go to class_3532.method_16439 once per axis. The result is
            // a tile corner, which drawCheckerDisc then centers itself.
            float curX = class_3532.method_16439(animProgress, fromPx, toPx);
            float curY = class_3532.method_16439(animProgress, fromPy, toPy);

            CheckersPiece moving = game.getAnimatedPiece();
            if (moving != null) {
                drawCheckerDisc(context, moving, curX, curY, alpha);
            }
        }
    }

    /**
     * x and y are a tile corner, not the disc corner; the 26-pixel disc gets a 3-pixel margin on
     * each side. The shadow is offset by (1,2) and drawn before the texture so it shows
     * underneath. Coordinates are cast to int for the texture draw, so animated pieces move in
     * whole pixels.
     */
    public static void drawCheckerDisc(class_332 context, CheckersPiece piece, float x, float y, float alpha) {
        if (piece == null) return;
        float pieceSize = 26.0f;
        float px = x + (TILE_SIZE - pieceSize) * 0.5f;
        float py = y + (TILE_SIZE - pieceSize) * 0.5f;

        class_2960 tex;
        if (piece.getColor() == CheckersPiece.Color.WHITE) {
            tex = piece.isKing() ? WHITE_KING : WHITE_PIECE;
        } else {
            tex = piece.isKing() ? BLACK_KING : BLACK_PIECE;
        }

        int shadowCol = applyAlpha(0x60000000, alpha);
        RoundedRectShader.draw(context, px + 1.0f, py + 2.0f, pieceSize, pieceSize, pieceSize * 0.5f, shadowCol);
        context.method_25290(class_10799.field_56883, tex, (int) px, (int) py, 0.0f, 0.0f, (int) pieceSize, (int) pieceSize, (int) pieceSize, (int) pieceSize);
    }

    /**
     * A null piece returns an empty string. The coordinate is a column letter plus a 1-based row,
     * e.g. x = 2, y = 4 gives "C5", matching the labels drawn in renderCoordinates.
     */
    public static String getCheckerFullName(CheckersPiece piece, int x, int y) {
        if (piece == null) return "";
        boolean isWhite = piece.getColor() == CheckersPiece.Color.WHITE;
        String name = isWhite ? (piece.isKing() ? "Белая дамка" : "Белая шашка") : (piece.isKing() ? "Черная дамка" : "Черная шашка");
        String coord = "" + (char)('A' + x) + (y + 1);
        return name + " (" + coord + ")";
    }

    /**
     * Column letters sit just below the board, each centered in its tile. Screen row i shows board
     * row 7 - i, so its label is 8 - i: the top row reads "8" and the bottom row reads "1".
     */
    private static void renderCoordinates(class_332 context, float bx, float by, float alpha) {
        int labelCol = applyAlpha(0xFF94A3B8, alpha);
        for (int i = 0; i < 8; i++) {
            String colStr = String.valueOf((char) ('A' + i));
            float tw = ModernClickGui.SFUI.getWidth(colStr, 7.5f);
            ModernClickGui.SFUI.draw(context, colStr, bx + i * TILE_SIZE + (TILE_SIZE - tw) * 0.5f, by + BOARD_SIZE + 2.5f, 7.5f, labelCol);

            String rowStr = String.valueOf(8 - i);
            ModernClickGui.SFUI.draw(context, rowStr, bx - 10.0f, by + i * TILE_SIZE + 12.25f, 7.5f, labelCol);
        }
    }

    /**
     * The border uses the brighter color only while it is BLACK's turn.
     */
    private static void renderOpponentHeader(class_332 context, CheckersGame game, float cx, float topY, float alpha) {
        float bw = 170.0f;
        float bh = 26.0f;
        float bx = cx - bw * 0.5f;

        RoundedRectShader.draw(context, bx, topY, bw, bh, 6.0f, applyAlpha(0xDD12141C, alpha));
        int borderCol = (game.getCurrentTurn() == CheckersPiece.Color.BLACK) ? 0xFF38BDF8 : 0x303B4252;
        RoundedRectShader.drawOutline(context, bx, topY, bw, bh, 6.0f, 1.0f, applyAlpha(borderCol, alpha));

        class_310 mc = class_310.method_1551();
        String botName = "Steve";
        UUID botUuid = UUID.fromString("853c80ef-3c37-49fd-aa49-938b674adae6");
        // Противником показывается первый другой игрок из списка на сервере
        if (mc.method_1562() != null) {
            for (class_640 entry : mc.method_1562().method_2880()) {
                if (entry.method_2966() != null && mc.field_1724 != null) {
                    if (!entry.method_2966().name().equalsIgnoreCase(mc.field_1724.method_5477().getString())) {
                        botName = entry.method_2966().name();
                        botUuid = entry.method_2966().id();
                        break;
                    }
                }
            }
        }

        // The face is drawn 18 pixels square with a 4-pixel inset, so the text starts at 4 + 18 +
        // 4 = 26.
        class_8685 skinTextures = mc.method_1582().method_73544(new GameProfile(botUuid, botName), false).get();
        class_7532.method_52722(context, skinTextures, (int)(bx + 4), (int)(topY + 4), 18);

        ModernClickGui.SFUI.draw(context, botName + " (Черные)", bx + 26.0f, topY + 5.0f, 8.0f, applyAlpha(0xFFFFFFFF, alpha));

        // Статистика взятых шашек
        int capCount = game.getCapturedWhite().size(); // шашки цвета WHITE, взятые чёрным
        String capStr = "Взято шашек: " + capCount;
        ModernClickGui.SFUI.draw(context, capStr, bx + 26.0f, topY + 15.0f, 7.5f, applyAlpha(0xFFCBD5E1, alpha));
    }

    /**
     * Mirrors the opponent header for the local player and highlights its border on WHITE's turn.
     */
    private static void renderPlayerFooter(class_332 context, CheckersGame game, float cx, float botY, float alpha) {
        float bw = 170.0f;
        float bh = 26.0f;
        float bx = cx - bw * 0.5f;

        RoundedRectShader.draw(context, bx, botY, bw, bh, 6.0f, applyAlpha(0xDD12141C, alpha));
        int borderCol = (game.getCurrentTurn() == CheckersPiece.Color.WHITE) ? 0xFF22C55E : 0x303B4252;
        RoundedRectShader.drawOutline(context, bx, botY, bw, bh, 6.0f, 1.0f, applyAlpha(borderCol, alpha));

        class_310 mc = class_310.method_1551();
        String myName = (mc.field_1724 != null) ? mc.field_1724.method_5477().getString() : "Player";
        // Without a local player, a new random UUID is created on every call, so the skin lookup
        // gets a different profile each frame.
        UUID myUuid = (mc.field_1724 != null) ? mc.field_1724.method_5667() : UUID.randomUUID();
        class_8685 skinTextures = mc.method_1582().method_73544(new GameProfile(myUuid, myName), false).get();
        class_7532.method_52722(context, skinTextures, (int)(bx + 4), (int)(botY + 4), 18);

        ModernClickGui.SFUI.draw(context, myName + " (Белые)", bx + 26.0f, botY + 5.0f, 8.0f, applyAlpha(0xFFFFFFFF, alpha));

        // Статистика взятых шашек
        int capCount = game.getCapturedBlack().size(); // шашки цвета BLACK, взятые белым
        String capStr = "Взято шашек: " + capCount;
        ModernClickGui.SFUI.draw(context, capStr, bx + 26.0f, botY + 15.0f, 7.5f, applyAlpha(0xFFCBD5E1, alpha));
    }

    /**
     * The box is the message width plus 10 pixels on each side and is centered on cx. Its border
     * color switches once isGameOver is true.
     */
    private static void renderStatusBanner(class_332 context, CheckersGame game, float cx, float bannerY, float alpha) {
        String msg = game.getStatusMessage();
        float tw = ModernClickGui.SFUI.getWidth(msg, 9.5f);
        RoundedRectShader.draw(context, cx - tw * 0.5f - 10.0f, bannerY, tw + 20.0f, 18.0f, 5.0f, applyAlpha(0xDD0F172A, alpha));

        int borderCol = game.isGameOver() ? 0xFFF59E0B : 0xFF38BDF8;
        RoundedRectShader.drawOutline(context, cx - tw * 0.5f - 10.0f, bannerY, tw + 20.0f, 18.0f, 5.0f, 1.0f, applyAlpha(borderCol, alpha));
        ModernClickGui.SFUI.draw(context, msg, cx - tw * 0.5f, bannerY + 4.5f, 9.5f, applyAlpha(0xFFF8FAFC, alpha));
    }

    /**
     * Returns null outside the half-open board area, otherwise {x, y} in board rows. For example,
     * cx = 400 and cy = 300 give bx = 272 and by = 172; a click at (300, 420) gives sqX = 28 / 32
     * = 0 and screen row 248 / 32 = 7, so sqY = 0.
     */
    public static int[] getClickedSquare(float cx, float cy, int mx, int my) {
        float bx = cx - BOARD_SIZE / 2.0f;
        float by = cy - BOARD_SIZE / 2.0f;
        if (mx < bx || mx >= bx + BOARD_SIZE || my < by || my >= by + BOARD_SIZE) return null;

        int sqX = (int) ((mx - bx) / TILE_SIZE);
        int renderY = (int) ((my - by) / TILE_SIZE);
        int sqY = 7 - renderY;
        return new int[]{sqX, sqY};
    }

    /**
     * Scales only the top byte and leaves the low 24 color bits unchanged, e.g. 0xEE at alpha 0.5
     * becomes 238 × 0.5 = 119 = 0x77.
     */
    private static int applyAlpha(int color, float alpha) {
        int scaled = (int) ((color >> 24 & 0xFF) * alpha);
        return (scaled << 24) | (color & 0xFFFFFF);
    }
}
