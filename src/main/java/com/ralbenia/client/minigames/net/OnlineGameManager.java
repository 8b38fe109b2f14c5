package com.ralbenia.client.minigames.net;

import com.ralbenia.client.minigames.checkers.CheckersGame;
import com.ralbenia.client.minigames.chess.ChessGame;
import com.ralbenia.client.minigames.durak.DurakCard;
import com.ralbenia.client.minigames.durak.DurakGame;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Online play for the mini games: the offline/online switch and the game the screen shows.
 */
@Environment(EnvType.CLIENT)
public final class OnlineGameManager {
    private static boolean onlineMode = false;
    private static String roomCode = null;
    private static String statusText = "Оффлайн";
    private static DurakGame durakGame;

    private OnlineGameManager() {}

    public static boolean isOnlineMode() { return onlineMode; }

    public static void setOnlineMode(boolean online) {
        onlineMode = online;
        statusText = online ? "Онлайн" : "Оффлайн";
    }

    public static void setGameReferences(DurakGame durak, ChessGame chess, CheckersGame checkers) {
        durakGame = durak;
    }

    public static String getRoomCode() { return roomCode; }

    public static String getStatusText() { return statusText; }

    public static void createRoom(String gameType, int maxPlayers, int deckSize, String mode, Consumer<Boolean> callback) {
        statusText = "Нет соединения с сервером";
        callback.accept(false);
    }

    public static void joinRoom(String code, Consumer<Boolean> callback) {
        statusText = "Нет соединения с сервером";
        callback.accept(false);
    }

    public static void leaveRoom() {
        roomCode = null;
    }

    public static void sendDurakAttack(DurakCard card) {}

    public static void sendDurakDefense(DurakCard card, int pairIndex) {}

    public static void sendDurakTake() {}

    public static void sendDurakBito() {}
}
