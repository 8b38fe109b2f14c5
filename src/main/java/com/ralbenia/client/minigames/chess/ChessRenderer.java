/*
 * Draws an 8×8 chess board and its surroundings from a ChessGame, and maps mouse positions back to
 * board squares. renderBoard centres a 256-pixel board on (cx, cy) and paints back to front: the
 * player panels, the frame, the coordinate labels, the selected piece's name, the squares with
 * their overlays, the move dots, the pieces and then the status banner. Board y = 0 is the bottom
 * row on screen, and every method flips rows with 7 - y. getClickedSquare inverts the same layout,
 * so both must use the same cx and cy. Every colour goes through applyAlpha so the whole view
 * fades with one alpha.
 */
package com.ralbenia.client.minigames.chess;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;
import com.mojang.authlib.GameProfile;

import java.util.List;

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
 * Stateless helper for the client side only; all methods are static and read game state each frame
 * rather than caching it.
 */
@Environment(EnvType.CLIENT)
public class ChessRenderer {

    /**
     * White textures, one per piece type, picked by getPieceTexture together with the black set
     * below.
     */
    private static final class_2960 WHITE_PAWN = class_2960.method_60655("ralbenia", "textures/chess/pawn_white.png");
    private static final class_2960 WHITE_KNIGHT = class_2960.method_60655("ralbenia", "textures/chess/knight_white.png");
    private static final class_2960 WHITE_BISHOP = class_2960.method_60655("ralbenia", "textures/chess/bishop_white.png");
    private static final class_2960 WHITE_ROOK = class_2960.method_60655("ralbenia", "textures/chess/rook_white.png");
    private static final class_2960 WHITE_QUEEN = class_2960.method_60655("ralbenia", "textures/chess/queen_white.png");
    private static final class_2960 WHITE_KING = class_2960.method_60655("ralbenia", "textures/chess/king_white.png");

    private static final class_2960 BLACK_PAWN = class_2960.method_60655("ralbenia", "textures/chess/pawn_black.png");
    private static final class_2960 BLACK_KNIGHT = class_2960.method_60655("ralbenia", "textures/chess/knight_black.png");
    private static final class_2960 BLACK_BISHOP = class_2960.method_60655("ralbenia", "textures/chess/bishop_black.png");
    private static final class_2960 BLACK_ROOK = class_2960.method_60655("ralbenia", "textures/chess/rook_black.png");
    private static final class_2960 BLACK_QUEEN = class_2960.method_60655("ralbenia", "textures/chess/queen_black.png");
    private static final class_2960 BLACK_KING = class_2960.method_60655("ralbenia", "textures/chess/king_black.png");

    /**
     * TILE_SIZE × 8 must equal BOARD_SIZE (32 × 8 = 256); layout and click mapping both assume
     * this, so change the two together.
     */
    private static final float TILE_SIZE = 32f;
    private static final float BOARD_SIZE = 256f;

    /**
     * selX/selY are board coordinates of the selected square, or negative for no selection;
     * legalMoves may be null. The draw order matters because later calls paint over earlier ones:
     * overlays sit on squares, and pieces sit on overlays and dots.
     */
    public static void renderBoard(class_332 context, ChessGame game, float cx, float cy, int selX, int selY, List<ChessMove> legalMoves, float alpha) {
        if (game == null) return;

        // Top-left corner of the board; for cx = 400, cx - 128 gives bx = 272.
        float bx = cx - BOARD_SIZE * 0.5f;
        float by = cy - BOARD_SIZE * 0.5f;

        // рендер профилей игроков и инфы
        renderOpponentHeader(context, game, cx, by - 36f, alpha);
        // The footer sits 8 px below the board's bottom edge, and the header 36 px above its top.
        renderPlayerFooter(context, game, cx, by + BOARD_SIZE + 8f, alpha);

        // накладка доски
        RoundedRectShader.draw(context, bx - 14f, by - 14f, BOARD_SIZE + 28f, BOARD_SIZE + 28f, 10f, applyAlpha(0xEE121520, alpha));
        // Outer panel with a 14 px margin and its outline, then an inner 2 px border drawn
        // directly behind the squares.
        RoundedRectShader.drawOutline(context, bx - 14f, by - 14f, BOARD_SIZE + 28f, BOARD_SIZE + 28f, 10f, 1f, applyAlpha(0xFF283042, alpha));
        RoundedRectShader.draw(context, bx - 2f, by - 2f, BOARD_SIZE + 4f, BOARD_SIZE + 4f, 4f, applyAlpha(0xFF0F1218, alpha));

        // нумерация и литеры доски
        renderCoordinates(context, bx, by, alpha);

        // имя выбранной фигуры
        ChessPiece selPiece = (selX >= 0 && selY >= 0) ? game.getPiece(selX, selY) : null;
        // Only shown when the selected square holds a piece; an empty selected square draws no
        // name.
        if (selPiece != null) {
            String pName = getPieceFullName(selPiece, selX, selY);
            // Measures the label so it can be centred horizontally on cx.
            float pw = ModernClickGui.SFUI.getWidth(pName, 9.5f);
            ModernClickGui.SFUI.draw(context, pName, cx - pw * 0.5f, by - 18f, 9.5f, applyAlpha(0xFFFFFFFF, alpha));
        }

        // клетки доски
        int lightSquare = applyAlpha(0xFFEADBCE, alpha);
        int darkSquare = applyAlpha(0xFF234B32, alpha);
        // Read once before the loop; null means no move has been made, and nothing is highlighted.
        ChessMove last = game.getLastMove();

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Flips rows so board y = 0 lands in the bottom screen row (renderY 7) and y = 7
                // in the top row.
                int renderY = 7 - y;
                float sx = bx + x * TILE_SIZE;
                float sy = by + renderY * TILE_SIZE;

                // (0,0) sums to 0, so it is dark, and squares alternate from there: (1,0) is
                // light.
                boolean isLight = (x + y) % 2 != 0;
                int sqCol = isLight ? lightSquare : darkSquare;

                RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0f, sqCol);

                // оверлей последнего хода
                if (last != null && ((last.fromX == x && last.fromY == y) || (last.toX == x && last.toY == y))) {
                    // Both the origin and the destination of the last move get the translucent
                    // gold tint.
                    RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0f, applyAlpha(0x40D4AF37, alpha));
                }

                // оверлей текущего выбора
                if (selX == x && selY == y) {
                    // The outline is inset by 1 px so its 1.5 px stroke stays inside the tile.
                    RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0f, applyAlpha(0x65FBBF24, alpha));
                    RoundedRectShader.drawOutline(context, sx + 1f, sy + 1f, TILE_SIZE - 2f, TILE_SIZE - 2f, 2f, 1.5f, applyAlpha(0xFFF59E0B, alpha));
                }

                // оверлей шаха
                ChessPiece p = game.getPiece(x, y);
                // Tints only the king of the side to move, and only while game.isInCheck() is
                // true; the opposing king is never marked.
                if (p != null && p.getType() == ChessPiece.Type.KING && game.isInCheck() && p.getColor() == game.getCurrentTurn()) {
                    RoundedRectShader.draw(context, sx, sy, TILE_SIZE, TILE_SIZE, 0f, applyAlpha(0x77EF4444, alpha));
                }
            }
        }

        // точки доступных ходов
        renderLegalMoveMarkers(context, bx, by, legalMoves, alpha);

        // отрисовка самих фигур (с учетом анимации плавного движения)
        renderPieces(context, game, bx, by, alpha);

        // строка текущего статуса
        renderStatusBanner(context, game, cx, by - 58f, alpha);
    }

    /**
     * Draws one dot per move at its destination square only; a null list draws nothing. Moves that
     * share a destination draw overlapping dots.
     */
    private static void renderLegalMoveMarkers(class_332 context, float bx, float by, List<ChessMove> legalMoves, float alpha) {
        if (legalMoves == null) return;

        for (ChessMove m : legalMoves) {
            int renderY = 7 - m.toY;
            float mx = bx + m.toX * TILE_SIZE;
            float my = by + renderY * TILE_SIZE;

            float dotSize = 8f;
            // Centres the 8 px dot: (32 - 8) × 0.5 = 12 px from the tile's left and top.
            float cx = mx + (TILE_SIZE - dotSize) * 0.5f;
            float cy = my + (TILE_SIZE - dotSize) * 0.5f;

            // A corner radius of half the size turns the rounded rectangle into a circle.
            RoundedRectShader.draw(context, cx, cy, dotSize, dotSize, dotSize * 0.5f, applyAlpha(0xCCFBBF24, alpha));
        }
    }

    /**
     * Draws every piece at its square, except a piece still animating, which is drawn in flight
     * between its two squares.
     */
    private static void renderPieces(class_332 context, ChessGame game, float bx, float by, float alpha) {
        ChessMove animMove = game.getAnimatedMove();
        float animProgress = game.getMoveAnimProgress();

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                ChessPiece piece = game.getPiece(x, y);
                if (piece == null) continue;

                // если фигура сейчас летит по плавной анимации, то пропускаем её в статике
                if (animMove != null && animProgress < 1f && animMove.toX == x && animMove.toY == y) {
                    // While progress is below 1 the board already holds the piece at its
                    // destination, so skipping it here keeps it from showing at both ends.
                    continue;
                }

                int renderY = 7 - y;
                float px = bx + x * TILE_SIZE;
                float py = by + renderY * TILE_SIZE;

                drawPieceIcon(context, piece, px, py, alpha);
            }
        }

        // если идет анимация, рисуем летящую фигуру из старой точки в новую
        if (animMove != null && animProgress < 1f) {
            // Pixel corners of the start and end tiles, using the same row flip as the static
            // pieces.
            float fromPx = bx + animMove.fromX * TILE_SIZE;
            float fromPy = by + (7 - animMove.fromY) * TILE_SIZE;
            float toPx = bx + animMove.toX * TILE_SIZE;
            float toPy = by + (7 - animMove.toY) * TILE_SIZE;

            // Positions the moving piece between the start and end corners according to
            // animProgress.
            float curX = class_3532.method_16439(animProgress, fromPx, toPx);
            float curY = class_3532.method_16439(animProgress, fromPy, toPy);

            // The moving piece comes from the game rather than from the board; if it is null,
            // nothing is drawn in flight.
            ChessPiece moving = game.getAnimatedPiece();
            if (moving != null) {
                drawPieceIcon(context, moving, curX, curY, alpha);
            }
        }
    }

    /**
     * Returns null only for a null piece; the switch covers all six types and picks the white or
     * black set by colour.
     */
    public static class_2960 getPieceTexture(ChessPiece piece) {
        if (piece == null) return null;
        boolean isWhite = piece.getColor() == ChessPiece.Color.WHITE;
        return switch (piece.getType()) {
            case PAWN -> isWhite ? WHITE_PAWN : BLACK_PAWN;
            case KNIGHT -> isWhite ? WHITE_KNIGHT : BLACK_KNIGHT;
            case BISHOP -> isWhite ? WHITE_BISHOP : BLACK_BISHOP;
            case ROOK -> isWhite ? WHITE_ROOK : BLACK_ROOK;
            case QUEEN -> isWhite ? WHITE_QUEEN : BLACK_QUEEN;
            case KING -> isWhite ? WHITE_KING : BLACK_KING;
        };
    }

    /**
     * x and y are the tile's top-left corner, and the icon is centred inside that tile. When a
     * texture is found the method returns early; otherwise it builds the piece from rounded
     * rectangles.
     */
    public static void drawPieceIcon(class_332 context, ChessPiece piece, float x, float y, float alpha) {
        if (piece == null) return;
        
        class_2960 tex = getPieceTexture(piece);
        if (tex != null) {
            float pieceSize = 28f;
            // Insets the 28 px icon by (32 - 28) × 0.5 = 2 px on each side.
            float px = x + (TILE_SIZE - pieceSize) * 0.5f;
            float py = y + (TILE_SIZE - pieceSize) * 0.5f;
            
            // отрисовка темной мягкой тени под фигурой
            int shadowCol = applyAlpha(0x60000000, alpha);
            // Shadow offset 1 px right and 2 px down; a radius of half the size makes it round.
            RoundedRectShader.draw(context, px + 1f, py + 2f, pieceSize, pieceSize, pieceSize * 0.5f, shadowCol);
            
            // Positions are cast to int, so fractional positions during animation snap to whole
            // pixels.
            context.method_25290(class_10799.field_56883, tex, (int)px, (int)py, 0f, 0f, (int)pieceSize, (int)pieceSize, (int)pieceSize, (int)pieceSize);
            return;
        }

        // запасная отрисовка фигуры примитивами, если текстуры нет
        float cx = x + TILE_SIZE * 0.5f;
        float cy = y + TILE_SIZE * 0.5f;
        boolean isWhite = piece.getColor() == ChessPiece.Color.WHITE;

        // палитра цветов фигур
        int shadowCol = applyAlpha(0x80000000, alpha); // прозрачная черная тень
        int baseCol = isWhite ? applyAlpha(0xFFFBF8EE, alpha) : applyAlpha(0xFF181820, alpha); // основной цвет фигуры
        int trimCol = isWhite ? applyAlpha(0xFFD4AF37, alpha) : applyAlpha(0xFFC5A348, alpha); // цвет кромки и деталей

        // основание и база фигуры
        RoundedRectShader.draw(context, cx - 10f, cy + 9f, 20f, 4f, 2f, shadowCol);
        RoundedRectShader.draw(context, cx - 9f, cy + 7.5f, 18f, 4f, 2f, baseCol);
        RoundedRectShader.drawOutline(context, cx - 9f, cy + 7.5f, 18f, 4f, 2f, 0.9f, trimCol);

        RoundedRectShader.draw(context, cx - 7f, cy + 5f, 14f, 2.5f, 1f, baseCol);
        RoundedRectShader.draw(context, cx - 6f, cy + 5.5f, 12f, 1.2f, 0.6f, trimCol);

        // силуэт фигуры по её типу
        switch (piece.getType()) {
            // Body, a trim collar at cy - 3.8, then a round head (9 × 9 with radius 4.5) with a
            // small trim dot.
            case PAWN -> {
                RoundedRectShader.draw(context, cx - 4.5f, cy - 2f, 9f, 7.5f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 5.5f, cy - 3.8f, 11f, 2f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 4.5f, cy - 11f, 9f, 9f, 4.5f, baseCol);
                RoundedRectShader.drawOutline(context, cx - 4.5f, cy - 11f, 9f, 9f, 4.5f, 0.8f, trimCol);
                RoundedRectShader.draw(context, cx - 1.5f, cy - 9f, 3f, 3f, 1.5f, trimCol);
            }
            // Overlapping body, head and muzzle blocks, plus a trim mane strip and eye, with an
            // outline around the head block.
            case KNIGHT -> {
                RoundedRectShader.draw(context, cx - 6f, cy - 1f, 12f, 6.5f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 8f, 13f, 8f, 3.5f, baseCol);
                RoundedRectShader.draw(context, cx - 8.5f, cy - 6f, 6f, 5f, 2f, baseCol);
                RoundedRectShader.draw(context, cx + 1f, cy - 12f, 4f, 5f, 1.5f, baseCol);
                RoundedRectShader.draw(context, cx + 2.5f, cy - 7f, 2.5f, 7f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 4f, cy - 6f, 2f, 2f, 1f, trimCol);
                RoundedRectShader.drawOutline(context, cx - 7.5f, cy - 8f, 13f, 8f, 3.5f, 0.8f, trimCol);
            }
            // Body, trim collar, a tall rounded head with a vertical trim slit, and a small round
            // tip on top.
            case BISHOP -> {
                RoundedRectShader.draw(context, cx - 5f, cy - 2f, 10f, 7.5f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 6f, cy - 4f, 12f, 2f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 5.5f, cy - 11.5f, 11f, 9f, 4f, baseCol);
                RoundedRectShader.drawOutline(context, cx - 5.5f, cy - 11.5f, 11f, 9f, 4f, 0.8f, trimCol);
                RoundedRectShader.draw(context, cx - 0.75f, cy - 9.5f, 1.5f, 5f, 0.75f, trimCol);
                RoundedRectShader.draw(context, cx - 1.5f, cy - 13.5f, 3f, 3f, 1.5f, trimCol);
            }
            // Body and trim ledge, then three 4 px merlons at cx - 7.5, cx - 2 and cx + 3.5, each
            // capped with a trim strip.
            case ROOK -> {
                RoundedRectShader.draw(context, cx - 6f, cy - 3f, 12f, 8.5f, 1.5f, baseCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 5f, 15f, 2f, 0.8f, trimCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 11f, 4f, 6f, 1f, baseCol);
                RoundedRectShader.draw(context, cx - 2f, cy - 11f, 4f, 6f, 1f, baseCol);
                RoundedRectShader.draw(context, cx + 3.5f, cy - 11f, 4f, 6f, 1f, baseCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 11.5f, 4f, 1.5f, 0.5f, trimCol);
                RoundedRectShader.draw(context, cx - 2f, cy - 11.5f, 4f, 1.5f, 0.5f, trimCol);
                RoundedRectShader.draw(context, cx + 3.5f, cy - 11.5f, 4f, 1.5f, 0.5f, trimCol);
                RoundedRectShader.drawOutline(context, cx - 6f, cy - 3f, 12f, 8.5f, 1.5f, 0.8f, trimCol);
            }
            // Body with a trim band, a wide crown block, then five trim points; the middle one is
            // tallest, reaching cy - 14.
            case QUEEN -> {
                RoundedRectShader.draw(context, cx - 6.5f, cy - 2f, 13f, 7.5f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 6.5f, cy + 1f, 13f, 1.8f, 0.9f, trimCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 4.5f, 15f, 2.2f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 8f, cy - 9f, 16f, 5f, 2f, baseCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 12f, 2.5f, 4f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 3.8f, cy - 13f, 2.5f, 5f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 1.5f, cy - 14f, 3f, 6f, 1.5f, trimCol);
                RoundedRectShader.draw(context, cx + 1.3f, cy - 13f, 2.5f, 5f, 1f, trimCol);
                RoundedRectShader.draw(context, cx + 5f, cy - 12f, 2.5f, 4f, 1f, trimCol);
            }
            // Body with a central trim stripe, a crown block with a trim band, and a cross built
            // from a 2 × 6 upright and a 7 × 1.8 bar.
            case KING -> {
                RoundedRectShader.draw(context, cx - 7f, cy - 2f, 14f, 7.5f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 1f, cy - 2f, 2f, 7.5f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 7.5f, cy - 4.5f, 15f, 2.2f, 1f, trimCol);
                RoundedRectShader.draw(context, cx - 6.5f, cy - 9.5f, 13f, 6f, 2.5f, baseCol);
                RoundedRectShader.draw(context, cx - 6.5f, cy - 7.5f, 13f, 1.8f, 0.5f, trimCol);
                RoundedRectShader.draw(context, cx - 1f, cy - 14.5f, 2f, 6f, 0.5f, trimCol);
                RoundedRectShader.draw(context, cx - 3.5f, cy - 13f, 7f, 1.8f, 0.5f, trimCol);
            }
        }
    }

    /**
     * Short Cyrillic labels used in the captured-piece lines; the king uses two letters, so labels
     * differ in width.
     */
    public static String getPieceNotation(ChessPiece.Type type) {
        return switch (type) {
            case PAWN -> "п";
            case KNIGHT -> "К";
            case BISHOP -> "С";
            case ROOK -> "Л";
            case QUEEN -> "Ф";
            case KING -> "Кр";
        };
    }

    /**
     * Returns "" for a null piece; otherwise the coloured Russian name plus a coordinate. The file
     * is 'A' + x and the rank is y + 1, so x = 4, y = 0 gives "E1".
     */
    public static String getPieceFullName(ChessPiece piece, int x, int y) {
        if (piece == null) return "";
        boolean isWhite = piece.getColor() == ChessPiece.Color.WHITE;
        String name = switch (piece.getType()) {
            case PAWN -> isWhite ? "Белая Пешка" : "Черная Пешка";
            case KNIGHT -> isWhite ? "Белый Конь" : "Черный Конь";
            case BISHOP -> isWhite ? "Белый Слон" : "Черный Слон";
            case ROOK -> isWhite ? "Белая Ладья" : "Черная Ладья";
            case QUEEN -> isWhite ? "Белый Ферзь" : "Черный Ферзь";
            case KING -> isWhite ? "Белый Король" : "Черный Король";
        };
        String coord = "" + (char)('A' + x) + (y + 1);
        return name + " (" + coord + ")";
    }

    /**
     * Draws file letters below each column and rank numbers left of each row. Screen row i shows
     * board y = 7 - i, so its label is 8 - i: row 0 reads "8".
     */
    private static void renderCoordinates(class_332 context, float bx, float by, float alpha) {
        int labelCol = applyAlpha(0xFF94A3B8, alpha);
        for (int i = 0; i < 8; i++) {
            String colStr = String.valueOf((char)('A' + i));
            float tw = ModernClickGui.SFUI.getWidth(colStr, 7.5f);
            ModernClickGui.SFUI.draw(context, colStr, bx + i * TILE_SIZE + (TILE_SIZE - tw) * 0.5f, by + BOARD_SIZE + 2.5f, 7.5f, labelCol);

            String rowStr = String.valueOf(8 - i);
            // A fixed 12.25 px offset sits the 7.5 px label roughly mid-tile; only the file
            // letters are measured and centred.
            ModernClickGui.SFUI.draw(context, rowStr, bx - 10f, by + i * TILE_SIZE + 12.25f, 7.5f, labelCol);
        }
    }

    /**
     * Panel for the black side above the board: the outline brightens while black is to move, and
     * it shows a player head, a name and the white pieces black has captured.
     */
    private static void renderOpponentHeader(class_332 context, ChessGame game, float cx, float topY, float alpha) {
        float bw = 170f;
        float bh = 26f;
        float bx = cx - bw * 0.5f;
        RoundedRectShader.draw(context, bx, topY, bw, bh, 6f, applyAlpha(0xDD12141C, alpha));
        // The inactive colour has alpha 0x30, so the idle outline is faint before applyAlpha
        // scales it further.
        int borderCol = (game.getCurrentTurn() == ChessPiece.Color.BLACK) ? 0xFF38BDF8 : 0x303B4252;
        RoundedRectShader.drawOutline(context, bx, topY, bw, bh, 6f, 1f, applyAlpha(borderCol, alpha));

        // берем первого другого игрока из таба для имени и скина соперника
        class_310 mc = class_310.method_1551();
        String botName = "Alex";
        java.util.UUID botUuid = java.util.UUID.fromString("c06f8906-4c8a-4911-9c29-ea1dbd1aab82");

        // Takes the first player list entry whose name differs, ignoring case, from the local
        // player's. With no list, no local player or no match, the "Alex" name and fixed UUID are
        // kept.
        if (mc.method_1562() != null) {
            for (class_640 entry : mc.method_1562().method_2880()) {
                if (entry.method_2966() != null && mc.field_1724 != null && !entry.method_2966().name().equalsIgnoreCase(mc.field_1724.method_5477().getString())) {
                    botName = entry.method_2966().name();
                    botUuid = entry.method_2966().id();
                    break;
                }
            }
        }

        // Builds a GameProfile from the chosen UUID and name, looks up its skin textures, and
        // draws an 18 px head at the panel's left edge.
        class_8685 textures = mc.method_1582().method_73544(new GameProfile(botUuid, botName), false).get();
        class_7532.method_52722(context, textures, (int)(bx + 4f), (int)(topY + 4f), 18);

        ModernClickGui.SFUI.draw(context, botName + " (Черные)", bx + 26f, topY + 5f, 8f, applyAlpha(0xFFFFFFFF, alpha));

        // взятые белые фигуры
        StringBuilder capStr = new StringBuilder();
        // Lists captured white pieces; each label is followed by a space, so the string has a
        // trailing space and is empty when nothing was taken.
        for (ChessPiece p : game.getCapturedWhite()) {
            capStr.append(getPieceNotation(p.getType())).append(" ");
        }
        ModernClickGui.SFUI.draw(context, capStr.toString(), bx + 26f, topY + 15f, 7.5f, applyAlpha(0xFFCBD5E1, alpha));
    }

    /**
     * Mirror of the header for the local player as white, below the board; its outline turns green
     * while white is to move.
     */
    private static void renderPlayerFooter(class_332 context, ChessGame game, float cx, float botY, float alpha) {
        float bw = 170f;
        float bh = 26f;
        float bx = cx - bw * 0.5f;
        RoundedRectShader.draw(context, bx, botY, bw, bh, 6f, applyAlpha(0xDD12141C, alpha));
        int borderCol = (game.getCurrentTurn() == ChessPiece.Color.WHITE) ? 0xFF22C55E : 0x303B4252;
        RoundedRectShader.drawOutline(context, bx, botY, bw, bh, 6f, 1f, applyAlpha(borderCol, alpha));

        // голова и имя игрока
        class_310 mc = class_310.method_1551();
        // Without a local player the name falls back to "Player", and a fresh random UUID is made
        // on every call.
        String myName = (mc.field_1724 != null) ? mc.field_1724.method_5477().getString() : "Player";
        java.util.UUID myUuid = (mc.field_1724 != null) ? mc.field_1724.method_5667() : java.util.UUID.randomUUID();

        class_8685 textures = mc.method_1582().method_73544(new GameProfile(myUuid, myName), false).get();
        class_7532.method_52722(context, textures, (int)(bx + 4f), (int)(botY + 4f), 18);

        ModernClickGui.SFUI.draw(context, myName + " (Белые)", bx + 26f, botY + 5f, 8f, applyAlpha(0xFFFFFFFF, alpha));

        // взятые черные фигуры
        StringBuilder capStr = new StringBuilder();
        // Lists captured black pieces in the same space-separated form as the header.
        for (ChessPiece p : game.getCapturedBlack()) {
            capStr.append(getPieceNotation(p.getType())).append(" ");
        }
        ModernClickGui.SFUI.draw(context, capStr.toString(), bx + 26f, botY + 15f, 7.5f, applyAlpha(0xFFCBD5E1, alpha));
    }

    /**
     * The banner width follows the message: 10 px of padding on each side of the measured text,
     * centred on cx.
     */
    private static void renderStatusBanner(class_332 context, ChessGame game, float cx, float bannerY, float alpha) {
        String msg = game.getStatusMessage();
        float tw = ModernClickGui.SFUI.getWidth(msg, 9.5f);
        
        RoundedRectShader.draw(context, cx - tw * 0.5f - 10f, bannerY, tw + 20f, 18f, 5f, applyAlpha(0xDD0F172A, alpha));
        
        // Checkmate is tested first, so a checkmate shows red even if check is also reported;
        // check alone shows amber and otherwise blue.
        int borderCol = game.isCheckmate() ? 0xFFEF4444 : (game.isInCheck() ? 0xFFF59E0B : 0xFF38BDF8);
        RoundedRectShader.drawOutline(context, cx - tw * 0.5f - 10f, bannerY, tw + 20f, 18f, 5f, 1f, applyAlpha(borderCol, alpha));

        ModernClickGui.SFUI.draw(context, msg, cx - tw * 0.5f, bannerY + 4.5f, 9.5f, applyAlpha(0xFFF8FAFC, alpha));
    }

    /**
     * Returns {x, y} in board coordinates, or null outside the board; the right and bottom edges
     * are excluded. With cx = 400 and cy = 300, bx = 272 and by = 172; a click at (300, 180) gives
     * sqX = 28 / 32 = 0 and renderY = 0, so sqY = 7.
     */
    public static int[] getClickedSquare(float cx, float cy, int mx, int my) {
        float bx = cx - BOARD_SIZE * 0.5f;
        float by = cy - BOARD_SIZE * 0.5f;

        if (mx < bx || mx >= bx + BOARD_SIZE || my < by || my >= by + BOARD_SIZE) {
            return null;
        }

        int sqX = (int)((mx - bx) / TILE_SIZE);
        int renderY = (int)((my - by) / TILE_SIZE);
        // Undoes the row flip used when drawing, so a click on the top screen row gives board y =
        // 7.
        int sqY = 7 - renderY;

        return new int[]{sqX, sqY};
    }

    /**
     * Scales only the top alpha byte and keeps RGB; with alpha in 0..1 the result stays in range.
     * For example, 0xEE × 0.5 = 119 = 0x77, truncated by the int cast.
     */
    private static int applyAlpha(int color, float alpha) {
        int a = (int)(((color >> 24) & 0xFF) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
