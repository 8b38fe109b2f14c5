/*
 * Plays chess on an 8×8 grid indexed [x][y], with white starting on rows 0–1 and moving toward y=7
 * and black starting on rows 6–7. Legal moves come from two stages: per-piece pseudo-legal
 * generation, then a filter that replays each move on a cloned board and rejects it if the mover's
 * own king ends up attacked. makeMove applies a move to the live board, records captures, the en
 * passant square and history, flips the turn and recomputes check, mate and stalemate. update
 * advances the move animation and, once black is to move and 500 ms have passed, lets a one-ply
 * bot play black unless online mode is on.
 */
package com.ralbenia.client.minigames.chess;

import com.ralbenia.client.minigames.net.OnlineGameManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Основная логика игры в шахматы.
 * Содержит состояние доски, валидацию ходов и игрового бота.
 */
@Environment(EnvType.CLIENT)
public class ChessGame {

    /**
     * Indexed [x][y] with both coordinates 0–7; null means an empty square.
     */
    private final ChessPiece[][] board = new ChessPiece[8][8];
    /**
     * Side to move; getLegalMoves returns nothing for the other side's pieces and makeMove rejects
     * them.
     */
    private ChessPiece.Color currentTurn = ChessPiece.Color.WHITE;

    /**
     * Filled by makeMove according to the captured piece's color, so capturedWhite holds white
     * pieces that black has taken.
     */
    private final List<ChessPiece> capturedWhite = new ArrayList<>();
    private final List<ChessPiece> capturedBlack = new ArrayList<>();

    /**
     * Only read by getLastMove.
     */
    private final List<ChessMove> moveHistory = new ArrayList<>();

    /**
     * Square a pawn skipped with a double step on the previous move, or -1,-1 when there is none;
     * a white pawn going from (4,1) to (4,3) sets (4,2).
     */
    private int enPassantX = -1;
    private int enPassantY = -1;

    /**
     * Recomputed by updateGameStatus after every move; once checkmate or stalemate is set,
     * makeMove refuses moves and update stops the bot until resetGame.
     */
    private boolean inCheck = false;
    private boolean checkmate = false;
    private boolean stalemate = false;
    private String statusMessage = "Ход белых";

    private ChessMove animatedMove = null;
    private ChessPiece animatedPiece = null;
    /**
     * Set to 0 by makeMove and raised toward 1 by update; 1 means no animation is running.
     */
    private float moveAnimProgress = 1.0f;

    /**
     * Start of the bot's wait, restarted on reset and on every move, so black replies at least
     * BOT_DELAY ms after white.
     */
    private long lastBotMoveTime = 0;
    private static final long BOT_DELAY = 500;

    /**
     * Only used to break ties between equally scored bot moves.
     */
    private final Random random = new Random();

    public ChessGame() {
        resetGame();
    }

    /**
     * Every square is cleared first because setupPieces writes only each side's two starting rows.
     */
    public void resetGame() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                board[x][y] = null;
            }
        }
        capturedWhite.clear();
        capturedBlack.clear();
        moveHistory.clear();
        enPassantX = -1;
        enPassantY = -1;
        currentTurn = ChessPiece.Color.WHITE;
        inCheck = false;
        checkmate = false;
        stalemate = false;
        statusMessage = "Ход белых";
        animatedMove = null;
        animatedPiece = null;
        moveAnimProgress = 1.0f;
        lastBotMoveTime = System.currentTimeMillis();

        // Расставляем белые фигуры (снизу)
        setupPieces(ChessPiece.Color.WHITE, 0, 1);
        // Расставляем черные фигуры (сверху)
        setupPieces(ChessPiece.Color.BLACK, 7, 6);
    }

    /**
     * Puts the queen on x=3 and the king on x=4 with rooks on x=0 and x=7, the squares the
     * castling code expects.
     */
    private void setupPieces(ChessPiece.Color color, int backRow, int pawnRow) {
        board[0][backRow] = new ChessPiece(color, ChessPiece.Type.ROOK);
        board[1][backRow] = new ChessPiece(color, ChessPiece.Type.KNIGHT);
        board[2][backRow] = new ChessPiece(color, ChessPiece.Type.BISHOP);
        board[3][backRow] = new ChessPiece(color, ChessPiece.Type.QUEEN);
        board[4][backRow] = new ChessPiece(color, ChessPiece.Type.KING);
        board[5][backRow] = new ChessPiece(color, ChessPiece.Type.BISHOP);
        board[6][backRow] = new ChessPiece(color, ChessPiece.Type.KNIGHT);
        board[7][backRow] = new ChessPiece(color, ChessPiece.Type.ROOK);

        for (int x = 0; x < 8; x++) {
            board[x][pawnRow] = new ChessPiece(color, ChessPiece.Type.PAWN);
        }
    }

    /**
     * Returns null both for off-board coordinates and for empty squares, so callers can probe
     * neighbours without bounds checks.
     */
    public ChessPiece getPiece(int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7) return null;
        return board[x][y];
    }

    public List<ChessMove> getLegalMoves(int x, int y) {
        List<ChessMove> moves = new ArrayList<>();
        ChessPiece piece = getPiece(x, y);
        // Pieces of the side not to move get an empty list.
        if (piece == null || piece.getColor() != currentTurn) return moves;

        List<ChessMove> pseudo = getPseudoLegalMoves(x, y, board, enPassantX, enPassantY);
        for (ChessMove m : pseudo) {
            if (isMoveLegal(m, piece.getColor())) {
                moves.add(m);
            }
        }
        return moves;
    }

    /**
     * Running the move on a copy catches pinned pieces, moves into check and failures to escape
     * check in one test; a board with no king of that color counts as illegal.
     */
    private boolean isMoveLegal(ChessMove move, ChessPiece.Color color) {
        ChessPiece[][] copy = cloneBoard(board);
        applyMoveOnBoard(move, copy);
        int[] kingPos = findKing(color, copy);
        if (kingPos == null) return false;
        return !isSquareAttacked(kingPos[0], kingPos[1], color.opposite(), copy);
    }

    /**
     * Follows movement and blocking rules but does not test whether the mover's king is left in
     * check, apart from the attacked-square tests that castling needs.
     */
    private List<ChessMove> getPseudoLegalMoves(int x, int y, ChessPiece[][] b, int epX, int epY) {
        List<ChessMove> moves = new ArrayList<>();
        ChessPiece p = b[x][y];
        if (p == null) return moves;

        int dir = (p.getColor() == ChessPiece.Color.WHITE) ? 1 : -1;
        int startPawnRow = (p.getColor() == ChessPiece.Color.WHITE) ? 1 : 6;
        int promRow = (p.getColor() == ChessPiece.Color.WHITE) ? 7 : 0;

        switch (p.getType()) {
            case PAWN -> {
                // Promotion always produces a queen. The double step is offered only from the
                // start row and only when both squares ahead are empty, so a white pawn on (2,1)
                // gets (2,2) and (2,3).
                int ny = y + dir;
                if (ny >= 0 && ny <= 7 && b[x][ny] == null) {
                    if (ny == promRow) {
                        moves.add(new ChessMove(x, y, x, ny, ChessPiece.Type.QUEEN, false, false));
                    } else {
                        moves.add(new ChessMove(x, y, x, ny));
                        if (y == startPawnRow && b[x][y + dir * 2] == null) {
                            moves.add(new ChessMove(x, y, x, y + dir * 2));
                        }
                    }
                }
                // The en passant branch is reached only when no enemy piece stands on the diagonal
                // square and that square matches the recorded en passant target.
                for (int dx : new int[]{-1, 1}) {
                    int nx = x + dx;
                    if (nx >= 0 && nx <= 7 && ny >= 0 && ny <= 7) {
                        if (b[nx][ny] != null && b[nx][ny].getColor() != p.getColor()) {
                            if (ny == promRow) {
                                moves.add(new ChessMove(x, y, nx, ny, ChessPiece.Type.QUEEN, false, false));
                            } else {
                                moves.add(new ChessMove(x, y, nx, ny));
                            }
                        } else if (nx == epX && ny == epY) {
                            moves.add(new ChessMove(x, y, nx, ny, null, false, true));
                        }
                    }
                }
            }
            case KNIGHT -> {
                int[][] offsets = {{-2, -1}, {-2, 1}, {-1, -2}, {-1, 2}, {1, -2}, {1, 2}, {2, -1}, {2, 1}};
                for (int[] off : offsets) {
                    int nx = x + off[0];
                    int ny = y + off[1];
                    if (nx >= 0 && nx <= 7 && ny >= 0 && ny <= 7) {
                        if (b[nx][ny] == null || b[nx][ny].getColor() != p.getColor()) {
                            moves.add(new ChessMove(x, y, nx, ny));
                        }
                    }
                }
            }
            // The queen combines the bishop and rook ray sets.
            case BISHOP -> addRays(moves, x, y, b, p.getColor(), new int[][]{{1, 1}, {1, -1}, {-1, 1}, {-1, -1}});
            case ROOK -> addRays(moves, x, y, b, p.getColor(), new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}});
            case QUEEN -> {
                addRays(moves, x, y, b, p.getColor(), new int[][]{{1, 1}, {1, -1}, {-1, 1}, {-1, -1}});
                addRays(moves, x, y, b, p.getColor(), new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}});
            }
            case KING -> {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        if (dx == 0 && dy == 0) continue;
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx >= 0 && nx <= 7 && ny >= 0 && ny <= 7) {
                            if (b[nx][ny] == null || b[nx][ny].getColor() != p.getColor()) {
                                moves.add(new ChessMove(x, y, nx, ny));
                            }
                        }
                    }
                }
                // Рокировка
                if (!p.hasMoved() && !isSquareAttacked(x, y, p.getColor().opposite(), b)) {
                    // Kingside castling needs an unmoved, unchecked king, an unmoved piece on x=7,
                    // and x=5 and x=6 empty and not attacked; the move is flagged so the rook is
                    // moved to x=5.
                    if (b[7][y] != null && !b[7][y].hasMoved() && b[5][y] == null && b[6][y] == null) {
                        if (!isSquareAttacked(5, y, p.getColor().opposite(), b) && !isSquareAttacked(6, y, p.getColor().opposite(), b)) {
                            moves.add(new ChessMove(x, y, 6, y, null, true, false));
                        }
                    }
                    // Queenside castling needs x=1, x=2 and x=3 empty, but only x=3 and x=2, the
                    // squares the king crosses, must be unattacked; the rook is then moved to x=3.
                    if (b[0][y] != null && !b[0][y].hasMoved() && b[1][y] == null && b[2][y] == null && b[3][y] == null) {
                        if (!isSquareAttacked(3, y, p.getColor().opposite(), b) && !isSquareAttacked(2, y, p.getColor().opposite(), b)) {
                            moves.add(new ChessMove(x, y, 2, y, null, true, false));
                        }
                    }
                }
            }
        }
        return moves;
    }

    /**
     * Walks each direction to the board edge, adding empty squares; the first occupied square is
     * added only if it holds an enemy piece, and the ray stops there.
     */
    private void addRays(List<ChessMove> moves, int x, int y, ChessPiece[][] b, ChessPiece.Color col, int[][] dirs) {
        for (int[] d : dirs) {
            int cx = x + d[0];
            int cy = y + d[1];
            while (cx >= 0 && cx <= 7 && cy >= 0 && cy <= 7) {
                if (b[cx][cy] == null) {
                    moves.add(new ChessMove(x, y, cx, cy));
                } else {
                    if (b[cx][cy].getColor() != col) {
                        moves.add(new ChessMove(x, y, cx, cy));
                    }
                    break;
                }
                cx += d[0];
                cy += d[1];
            }
        }
    }

    /**
     * Looks outward from the target square for each kind of attacker and returns true on the first
     * one found, so it works on any board, live or simulated.
     */
    private boolean isSquareAttacked(int x, int y, ChessPiece.Color byColor, ChessPiece[][] b) {
        // Пешки
        int pDir = (byColor == ChessPiece.Color.WHITE) ? -1 : 1;
        for (int dx : new int[]{-1, 1}) {
            int px = x + dx;
            int py = y + pDir;
            if (px >= 0 && px <= 7 && py >= 0 && py <= 7) {
                ChessPiece p = b[px][py];
                if (p != null && p.getColor() == byColor && p.getType() == ChessPiece.Type.PAWN) {
                    return true;
                }
            }
        }
        // Кони
        int[][] nOffsets = {{-2, -1}, {-2, 1}, {-1, -2}, {-1, 2}, {1, -2}, {1, 2}, {2, -1}, {2, 1}};
        for (int[] off : nOffsets) {
            int nx = x + off[0];
            int ny = y + off[1];
            if (nx >= 0 && nx <= 7 && ny >= 0 && ny <= 7) {
                ChessPiece p = b[nx][ny];
                if (p != null && p.getColor() == byColor && p.getType() == ChessPiece.Type.KNIGHT) {
                    return true;
                }
            }
        }
        // Слоны и Ферзи (диагональ)
        int[][] dDirs = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        // Each diagonal stops at the first piece; only a bishop or queen of byColor there counts.
        for (int[] d : dDirs) {
            int cx = x + d[0];
            int cy = y + d[1];
            while (cx >= 0 && cx <= 7 && cy >= 0 && cy <= 7) {
                ChessPiece p = b[cx][cy];
                if (p != null) {
                    if (p.getColor() == byColor && (p.getType() == ChessPiece.Type.BISHOP || p.getType() == ChessPiece.Type.QUEEN)) {
                        return true;
                    }
                    break;
                }
                cx += d[0];
                cy += d[1];
            }
        }
        // Ладьи и Ферзи (прямые линии)
        int[][] oDirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        // Each straight line stops at the first piece; only a rook or queen of byColor there
        // counts.
        for (int[] d : oDirs) {
            int cx = x + d[0];
            int cy = y + d[1];
            while (cx >= 0 && cx <= 7 && cy >= 0 && cy <= 7) {
                ChessPiece p = b[cx][cy];
                if (p != null) {
                    if (p.getColor() == byColor && (p.getType() == ChessPiece.Type.ROOK || p.getType() == ChessPiece.Type.QUEEN)) {
                        return true;
                    }
                    break;
                }
                cx += d[0];
                cy += d[1];
            }
        }
        // Короли
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                int kx = x + dx;
                int ky = y + dy;
                if (kx >= 0 && kx <= 7 && ky >= 0 && ky <= 7) {
                    ChessPiece p = b[kx][ky];
                    if (p != null && p.getColor() == byColor && p.getType() == ChessPiece.Type.KING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans in x-then-y order and returns the first matching king as {x, y}, or null if that color
     * has none.
     */
    private int[] findKing(ChessPiece.Color color, ChessPiece[][] b) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                ChessPiece p = b[x][y];
                if (p != null && p.getColor() == color && p.getType() == ChessPiece.Type.KING) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /**
     * Expects a move from getLegalMoves or getAllLegalMoves; it checks only that the game is still
     * running and that a piece of the side to move is on the from square.
     */
    public boolean makeMove(ChessMove move) {
        if (checkmate || stalemate) return false;
        ChessPiece moving = board[move.fromX][move.fromY];
        if (moving == null || moving.getColor() != currentTurn) return false;

        // Recorded before the board changes, so the animated piece is the pawn itself even when it
        // promotes.
        animatedMove = move;
        animatedPiece = moving;
        moveAnimProgress = 0.0f;

        ChessPiece target = board[move.toX][move.toY];
        if (target != null) {
            if (target.getColor() == ChessPiece.Color.WHITE) capturedWhite.add(target);
            else capturedBlack.add(target);
        }

        if (move.isEnPassant) {
            // The pawn taken en passant sits beside the mover's start row: white landing on (3,5)
            // removes the pawn on (3,4).
            int capY = (moving.getColor() == ChessPiece.Color.WHITE) ? move.toY - 1 : move.toY + 1;
            ChessPiece epCap = board[move.toX][capY];
            if (epCap != null) {
                if (epCap.getColor() == ChessPiece.Color.WHITE) capturedWhite.add(epCap);
                else capturedBlack.add(epCap);
                board[move.toX][capY] = null;
            }
        }

        if (move.isCastling) {
            // The rook jumps from x=7 to x=5 or from x=0 to x=3 and is marked as moved so it
            // cannot castle again.
            if (move.toX == 6) {
                ChessPiece rook = board[7][move.toY];
                board[7][move.toY] = null;
                board[5][move.toY] = rook;
                if (rook != null) rook.setHasMoved(true);
            } else if (move.toX == 2) {
                ChessPiece rook = board[0][move.toY];
                board[0][move.toY] = null;
                board[3][move.toY] = rook;
                if (rook != null) rook.setHasMoved(true);
            }
        }

        board[move.fromX][move.fromY] = null;
        if (move.promotion != null) {
            board[move.toX][move.toY] = new ChessPiece(moving.getColor(), move.promotion);
        } else {
            board[move.toX][move.toY] = moving;
        }
        moving.setHasMoved(true);

        // A double step records the skipped square, e.g. fromY 6 and toY 4 give 5; any other move
        // clears it, so en passant is possible only on the immediate reply.
        if (moving.getType() == ChessPiece.Type.PAWN && Math.abs(move.toY - move.fromY) == 2) {
            enPassantX = move.toX;
            enPassantY = (move.fromY + move.toY) / 2;
        } else {
            enPassantX = -1;
            enPassantY = -1;
        }

        moveHistory.add(move);
        // The turn flips before updateGameStatus because check, mate and the message describe the
        // side now to move.
        currentTurn = currentTurn.opposite();
        updateGameStatus();
        lastBotMoveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * No legal moves means checkmate when in check and stalemate otherwise; the winner in the mate
     * message is the side that just moved.
     */
    private void updateGameStatus() {
        int[] kingPos = findKing(currentTurn, board);
        inCheck = kingPos != null && isSquareAttacked(kingPos[0], kingPos[1], currentTurn.opposite(), board);

        List<ChessMove> allLegal = getAllLegalMoves(currentTurn);
        if (allLegal.isEmpty()) {
            if (inCheck) {
                checkmate = true;
                statusMessage = currentTurn == ChessPiece.Color.WHITE ? "Мат! Черные победили!" : "Мат! Белые победили!";
            } else {
                stalemate = true;
                statusMessage = "Пат! Ничья!";
            }
        } else if (inCheck) {
            statusMessage = currentTurn == ChessPiece.Color.WHITE ? "Шах белым!" : "Шах черным!";
        } else {
            statusMessage = currentTurn == ChessPiece.Color.WHITE ? "Ход белых" : "Ход черных";
        }
    }

    /**
     * Works for either color, unlike getLegalMoves, and uses the current en passant square for
     * both sides.
     */
    public List<ChessMove> getAllLegalMoves(ChessPiece.Color color) {
        List<ChessMove> all = new ArrayList<>();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                ChessPiece p = board[x][y];
                if (p != null && p.getColor() == color) {
                    List<ChessMove> pseudo = getPseudoLegalMoves(x, y, board, enPassantX, enPassantY);
                    for (ChessMove m : pseudo) {
                        if (isMoveLegal(m, color)) {
                            all.add(m);
                        }
                    }
                }
            }
        }
        return all;
    }

    public void update(long now) {
        if (moveAnimProgress < 1.0f) {
            // Each call adds 0.16, so a move animates over seven calls: 0.96 after six, capped at
            // 1 on the seventh; this continues after the game ends.
            moveAnimProgress = Math.min(1.0f, moveAnimProgress + 0.16f);
        }
        if (checkmate || stalemate) return;
        if (currentTurn == ChessPiece.Color.BLACK && now - lastBotMoveTime >= BOT_DELAY) {
            makeBotMove();
            // Reset even when makeBotMove returns early in online mode, so the bot check reruns at
            // most once per BOT_DELAY.
            lastBotMoveTime = now;
        }
    }

    /**
     * Scores each legal black move by the board it leaves and plays the highest; on equal scores
     * the later move replaces the current best with one-half probability.
     */
    private void makeBotMove() {
        if (OnlineGameManager.isOnlineMode()) return;

        List<ChessMove> moves = getAllLegalMoves(ChessPiece.Color.BLACK);
        if (moves.isEmpty()) return;

        ChessMove bestMove = null;
        int bestScore = Integer.MIN_VALUE;
        for (ChessMove m : moves) {
            ChessPiece[][] sim = cloneBoard(board);
            applyMoveOnBoard(m, sim);
            int score = evaluateBoard(sim);
            if (score > bestScore || (score == bestScore && random.nextBoolean())) {
                bestScore = score;
                bestMove = m;
            }
        }
        if (bestMove != null) {
            makeMove(bestMove);
        }
    }

    /**
     * Positive scores favor black: each piece adds its type value plus five times a center bonus,
     * e.g. (3,3) gives 6 for +30, (0,0) gives 0, and (7,7) gives -2 for -10.
     */
    private int evaluateBoard(ChessPiece[][] b) {
        int score = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                ChessPiece p = b[x][y];
                if (p != null) {
                    int val = p.getType().getValue();
                    int centerBonus = (3 - Math.abs(x - 3)) + (3 - Math.abs(y - 3));
                    val += centerBonus * 5;
                    if (p.getColor() == ChessPiece.Color.BLACK) score += val;
                    else score -= val;
                }
            }
        }
        return score;
    }

    /**
     * This is for simulation only. It moves the piece, promotes, removes a pawn taken en passant
     * and moves the castling rook, but leaves hasMoved flags, captured lists and en passant state
     * untouched.
     */
    private void applyMoveOnBoard(ChessMove m, ChessPiece[][] b) {
        ChessPiece p = b[m.fromX][m.fromY];
        b[m.fromX][m.fromY] = null;
        // The pawn taken en passant stands on the target file in the mover's start row, the same
        // square makeMove derives from the mover's color.
        if (m.isEnPassant) b[m.toX][m.fromY] = null;
        if (m.promotion != null && p != null) {
            b[m.toX][m.toY] = new ChessPiece(p.getColor(), m.promotion);
        } else {
            b[m.toX][m.toY] = p;
        }
        // Shifts the rook exactly as makeMove does so the simulated king-safety test sees the rook
        // on its castled square.
        if (m.isCastling && p != null) {
            if (m.toX == 6) {
                b[5][m.toY] = b[7][m.toY];
                b[7][m.toY] = null;
            } else if (m.toX == 2) {
                b[3][m.toY] = b[0][m.toY];
                b[0][m.toY] = null;
            }
        }
    }

    /**
     * Builds a fresh array and calls copy on each piece, so simulated moves never write into the
     * live board array.
     */
    private ChessPiece[][] cloneBoard(ChessPiece[][] src) {
        ChessPiece[][] copy = new ChessPiece[8][8];
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (src[x][y] != null) {
                    copy[x][y] = src[x][y].copy();
                }
            }
        }
        return copy;
    }

    public ChessPiece.Color getCurrentTurn() { return currentTurn; }
    public boolean isInCheck() { return inCheck; }
    public boolean isCheckmate() { return checkmate; }
    public boolean isStalemate() { return stalemate; }
    public String getStatusMessage() { return statusMessage; }
    /**
     * Both getters return the internal lists themselves, not copies.
     */
    public List<ChessPiece> getCapturedWhite() { return capturedWhite; }
    public List<ChessPiece> getCapturedBlack() { return capturedBlack; }
    public ChessMove getAnimatedMove() { return animatedMove; }
    public ChessPiece getAnimatedPiece() { return animatedPiece; }
    public float getMoveAnimProgress() { return moveAnimProgress; }
    /**
     * Returns null before the first move of a game.
     */
    public ChessMove getLastMove() {
        return moveHistory.isEmpty() ? null : moveHistory.get(moveHistory.size() - 1);
    }
}
