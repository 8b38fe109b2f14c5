/*
 * Holds the state and rules of a client-side checkers game on an array indexed board[x][y]; white
 * starts on rows 0-2 and moves toward row 7, black starts on rows 5-7 and moves toward row 0. A
 * caller asks getLegalMoves for a square, passes a chosen move to makeMove, and calls update
 * repeatedly. update advances the move animation and, on black's turn outside online mode, lets a
 * simple bot move after a delay. Captures are compulsory, and a capture chain keeps the turn and
 * locks play to the capturing piece through chainX and chainY.
 */
package com.ralbenia.client.minigames.checkers;

import com.ralbenia.client.minigames.net.OnlineGameManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CheckersGame {

    private final CheckersPiece[][] board = new CheckersPiece[8][8];
    private CheckersPiece.Color currentTurn = CheckersPiece.Color.WHITE;

    // Взятые фигуры
    private final List<CheckersPiece> capturedWhite = new ArrayList<>();
    private final List<CheckersPiece> capturedBlack = new ArrayList<>();

    // Цепочка взятий
    private int chainX = -1, chainY = -1;

    private boolean gameOver = false;
    private String statusMessage = "Ход белых";

    // Анимация
    private CheckersMove animatedMove = null;
    private CheckersPiece animatedPiece = null;
    /**
     * Advanced by 0.16 per update call, so a move animates over seven calls: six steps reach 0.96,
     * and the seventh is capped at 1.0.
     */
    private float moveAnimProgress = 1.0f; // 1.0 = анимация завершена
    /**
     * Millisecond timestamp that the bot's BOT_DELAY wait is measured from; it is reset after each
     * move, chain step and game reset, so the bot waits after each of these.
     */
    private long lastBotMoveTime = 0;
    private static final long BOT_DELAY = 500;

    private final Random random = new Random();

    public CheckersGame() {
        resetGame();
    }

    public void resetGame() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                board[x][y] = null;
            }
        }
        capturedWhite.clear();
        capturedBlack.clear();
        chainX = -1;
        chainY = -1;
        currentTurn = CheckersPiece.Color.WHITE;
        gameOver = false;
        statusMessage = "Ход белых";
        animatedMove = null;
        animatedPiece = null;
        moveAnimProgress = 1.0f;
        lastBotMoveTime = System.currentTimeMillis();

        // Ставим белые фигуры (ряды 0-2)
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 8; x++) {
                // Pieces go only on squares where x + y is even, such as (0,0), (2,0) and (1,1),
                // giving four per row and twelve per side.
                if ((x + y) % 2 == 0) {
                    board[x][y] = new CheckersPiece(CheckersPiece.Color.WHITE);
                }
            }
        }

        // Ставим черные фигуры (ряды 5-7)
        for (int y = 5; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if ((x + y) % 2 == 0) {
                    board[x][y] = new CheckersPiece(CheckersPiece.Color.BLACK);
                }
            }
        }
    }

    public CheckersPiece getPiece(int x, int y) {
        if (x < 0 || x > 7 || y < 0 || y > 7) return null;
        return board[x][y];
    }

    /**
     * Returns moves only for a piece of the side to move and, during a chain, only for the
     * chaining piece. If any piece of that side can capture, only this piece's captures are
     * returned, possibly none, so plain steps are offered only when no capture exists.
     */
    public List<CheckersMove> getLegalMoves(int x, int y) {
        List<CheckersMove> result = new ArrayList<>();
        CheckersPiece piece = getPiece(x, y);

        if (piece == null || piece.getColor() != currentTurn) return result;

        // Если идет цепочка взятий, разрешено бить только той же фигурой
        if (chainX != -1 && (x != chainX || y != chainY)) return result;

        // Проверяем наличие взятий (Принудительное взятие)
        boolean anyJumps = hasAnyJumps(currentTurn);
        List<CheckersMove> jumps = getJumpsForPiece(x, y, board);

        if (anyJumps) {
            // Есть бить - возвращаем только взятия
            return jumps; // Если пусто, значит этой фигурой нельзя бить
        } else {
            // Бить не надо - возвращаем обычные шаги
            if (chainX == -1) {
                result.addAll(getStepsForPiece(x, y, board));
            }
            return result;
        }
    }

    /**
     * Stops at the first piece of the given color that has a capture; getLegalMoves uses it to
     * enforce compulsory capture.
     */
    public boolean hasAnyJumps(CheckersPiece.Color color) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                CheckersPiece p = board[x][y];
                if (p != null && p.getColor() == color) {
                    if (!getJumpsForPiece(x, y, board).isEmpty()) return true;
                }
            }
        }
        return false;
    }

    /**
     * A man steps one square diagonally forward (y + 1 for white, y - 1 for black) onto an empty
     * square, and a king slides until a piece or the edge. Example: a white man at (2,2) may go to
     * (1,3) or (3,3).
     */
    private List<CheckersMove> getStepsForPiece(int x, int y, CheckersPiece[][] b) {
        List<CheckersMove> steps = new ArrayList<>();
        CheckersPiece p = b[x][y];
        if (p == null) return steps;

        int[][] dirs = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}};

        if (!p.isKing()) {
            // Обычная шашка - ходит только вперед (белые - к ряду 7, черные - к ряду 0)
            int stepDir = (p.getColor() == CheckersPiece.Color.WHITE) ? 1 : -1;
            for (int dx : new int[]{-1, 1}) { // влево/вправо по диагонали
                int nx = x + dx, ny = y + stepDir;
                if (nx >= 0 && nx <= 7 && ny >= 0 && ny <= 7 && b[nx][ny] == null) {
                    steps.add(new CheckersMove(x, y, nx, ny));
                }
            }
        } else {
            // Дамка - ходит на любое расстояние по диагонали (как слон)
            for (int[] d : dirs) {
                int cx = x + d[0], cy = y + d[1];
                while (cx >= 0 && cx <= 7 && cy >= 0 && cy <= 7 && b[cx][cy] == null) {
                    steps.add(new CheckersMove(x, y, cx, cy));
                    cx += d[0];
                    cy += d[1];
                }
            }
        }
        return steps;
    }

    /**
     * Each capture carries the captured piece's square in capX and capY.
     */
    private List<CheckersMove> getJumpsForPiece(int x, int y, CheckersPiece[][] b) {
        List<CheckersMove> jumps = new ArrayList<>();
        CheckersPiece p = b[x][y];
        if (p == null) return jumps;

        int[][] dirs = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}};

        if (!p.isKing()) {
            // Обычная шашка бьет вперед и назад
            for (int[] d : dirs) {
                int midX = x + d[0], midY = y + d[1];
                int landX = x + d[0] * 2, landY = y + d[1] * 2;

                if (landX >= 0 && landX <= 7 && landY >= 0 && landY <= 7) {
                    CheckersPiece midP = b[midX][midY];
                    if (midP != null && midP.getColor() != p.getColor() && b[landX][landY] == null) {
                        jumps.add(new CheckersMove(x, y, landX, landY, midX, midY, true));
                    }
                }
            }
        } else {
            // Дамка бьет на любом расстоянии
            for (int[] d : dirs) {
                int cx = x + d[0], cy = y + d[1];
                int enemyX = -1, enemyY = -1;

                // 1. Идем по диагонали, ищем врага
                while (cx >= 0 && cx <= 7 && cy >= 0 && cy <= 7) {
                    CheckersPiece curP = b[cx][cy];
                    if (curP != null) {
                        if (curP.getColor() == p.getColor() || enemyX != -1) {
                            break; // Своя фигура или два врага подряд - стоп
                        }
                        // Нашли врага - сохраняем его координаты
                        enemyX = cx;
                        enemyY = cy;
                    } else if (enemyX != -1) {
                        // 2. Мы на пустой клетке ПОСЛЕ врага. Генерируем все возможные приземления!
                        jumps.add(new CheckersMove(x, y, cx, cy, enemyX, enemyY, true));
                    }
                    cx += d[0];
                    cy += d[1];
                }
            }
        }
        return jumps;
    }

    /**
     * Checks only that the game is running and that the source holds a piece of the side to move;
     * destination and capture are not checked here, so moves are expected to come from
     * getLegalMoves.
     */
    public boolean makeMove(CheckersMove move) {
        if (gameOver) return false;
        CheckersPiece piece = board[move.fromX][move.fromY];
        if (piece == null || piece.getColor() != currentTurn) return false;

        // Запускаем анимацию
        animatedMove = move;
        animatedPiece = piece;
        moveAnimProgress = 0f;

        // Выполняем ход
        board[move.fromX][move.fromY] = null;
        board[move.toX][move.toY] = piece;

        // Срубаем фигуру
        if (move.isJump && move.capX != -1 && move.capY != -1) {
            CheckersPiece cap = board[move.capX][move.capY];
            if (cap != null) {
                // A captured piece goes into the list for its own color, so capturedWhite holds
                // white pieces lost to black.
                if (cap.getColor() == CheckersPiece.Color.WHITE) capturedWhite.add(cap);
                else capturedBlack.add(cap);
                board[move.capX][move.capY] = null;
            }
        }

        // Превращение в дамку
        int promRow = (piece.getColor() == CheckersPiece.Color.WHITE) ? 7 : 0;
        // Promotion happens before the chain check, so a man reaching the last row mid-capture
        // continues the chain with king capture rules.
        if (move.toY == promRow && !piece.isKing()) {
            piece.setKing(true);
        }

        // Логика цепочки взятий
        if (move.isJump) {
            // Only the moved piece is checked for follow-up captures; if it has any, the method
            // returns early without switching turns or running checkGameOver.
            List<CheckersMove> nextJumps = getJumpsForPiece(move.toX, move.toY, board);
            // Если после взятия есть новые бои - ход не переходит сопернику, ставим блокировку
            if (!nextJumps.isEmpty()) {
                chainX = move.toX;
                chainY = move.toY;
                statusMessage = (currentTurn == CheckersPiece.Color.WHITE) ? "Белые продолжают взятие!" : "Черные продолжают взятие!";
                lastBotMoveTime = System.currentTimeMillis();
                return true;
            }
        }

        // Завершаем ход
        chainX = -1;
        chainY = -1;
        currentTurn = currentTurn.opposite();
        // Runs after the turn switches and the chain is cleared, because it judges the side now to
        // move through getLegalMoves.
        checkGameOver();
        lastBotMoveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The side to move loses if it has no legal move, and either side loses if it has no pieces
     * left; otherwise the status names the side to move.
     */
    private void checkGameOver() {
        boolean hasMoves = false;
        int whiteCount = 0, blackCount = 0;

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                CheckersPiece p = board[x][y];
                if (p != null) {
                    if (p.getColor() == CheckersPiece.Color.WHITE) whiteCount++;
                    else blackCount++;

                    if (p.getColor() == currentTurn && !getLegalMoves(x, y).isEmpty()) {
                        hasMoves = true;
                    }
                }
            }
        }

        if (whiteCount == 0 || (currentTurn == CheckersPiece.Color.WHITE && !hasMoves)) {
            gameOver = true;
            statusMessage = "Черные победили!";
        } else if (blackCount == 0 || (currentTurn == CheckersPiece.Color.BLACK && !hasMoves)) {
            gameOver = true;
            statusMessage = "Белые победили!";
        } else {
            statusMessage = (currentTurn == CheckersPiece.Color.WHITE) ? "Ход белых" : "Ход черных";
        }
    }

    /**
     * Takes the current time in milliseconds; the bot plays black once BOT_DELAY has passed since
     * lastBotMoveTime, including each step of a black capture chain.
     */
    public void update(long now) {
        if (moveAnimProgress < 1f) {
            moveAnimProgress = Math.min(1f, moveAnimProgress + 0.16f);
        }
        if (gameOver) return;
        if (currentTurn == CheckersPiece.Color.BLACK && (now - lastBotMoveTime) >= BOT_DELAY) {
            makeBotMove();
            lastBotMoveTime = now;
        }
    }

    /** Простой ИИ: приоритет взятиям, затем дамкам, случайность */
    private void makeBotMove() {
        if (OnlineGameManager.isOnlineMode()) return; // В онлайне бот бездействует

        List<CheckersMove> allMoves = new ArrayList<>();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                CheckersPiece p = board[x][y];
                if (p != null && p.getColor() == CheckersPiece.Color.BLACK) {
                    allMoves.addAll(getLegalMoves(x, y));
                }
            }
        }
        if (allMoves.isEmpty()) return;

        CheckersMove bestMove = null;
        int bestScore = Integer.MIN_VALUE;
        for (CheckersMove move : allMoves) {
            // Scoring example: a capture landing on row 0 scores 100 + 50 + 35 = 185, and a plain
            // step to row 5 scores 10; a tie replaces the current best on a coin flip.
            int score = move.isJump ? 100 : 0;
            if (move.toY == 0) score += 50; // В дамку
            score += (7 - move.toY) * 5; // Ближе к цели
            if (score > bestScore || (score == bestScore && random.nextBoolean())) {
                bestScore = score;
                bestMove = move;
            }
        }
        if (bestMove != null) makeMove(bestMove);
    }

    // Геттеры
    public CheckersPiece.Color getCurrentTurn() { return currentTurn; }
    public boolean isGameOver() { return gameOver; }
    public String getStatusMessage() { return statusMessage; }
    /**
     * Both capture lists are returned as the fields themselves, so callers see later captures and
     * the clearing done by resetGame.
     */
    public List<CheckersPiece> getCapturedWhite() { return capturedWhite; }
    public List<CheckersPiece> getCapturedBlack() { return capturedBlack; }
    public CheckersMove getAnimatedMove() { return animatedMove; }
    public CheckersPiece getAnimatedPiece() { return animatedPiece; }
    public float getMoveAnimProgress() { return moveAnimProgress; }

}
