/*
 * Keeps the online switch and one room connection as static state. createRoom or joinRoom sends a
 * first line from a daemon thread; on a room answer the socket and writer become current, while
 * the same thread keeps reading lines and handing them to the client thread. There, receive routes
 * room updates to onRoom, a deal to onDeal and anything else to onMove, which replays another
 * member's move on the shared DurakGame. Local moves go out through the send methods, and seats
 * maps server member ids to local player indexes so that this client is always index 0.
 */
package com.ralbenia.client.minigames.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.client.minigames.checkers.CheckersGame;
import com.ralbenia.client.minigames.chess.ChessGame;
import com.ralbenia.client.minigames.durak.DurakCard;
import com.ralbenia.client.minigames.durak.DurakGame;
import com.ralbenia.client.minigames.durak.DurakPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Online play for the mini games: the offline/online switch, the game the screen shows, and a room
 * on the room server named by the "minigames.server" property (host:port), one JSON object a line
 * each way. The server only relays: when a room is full its first member deals the Durak table and
 * sends it, then each member sends its own moves and every client plays them on its own DurakGame.
 * Replies and incoming moves are applied on the client thread.
 */
@Environment(EnvType.CLIENT)
public final class OnlineGameManager {
    /**
     * Only the status text follows this flag; setting it neither opens nor closes a connection.
     */
    private static boolean onlineMode = false;
    private static String roomCode = null;
    private static String statusText = "Оффлайн";
    /**
     * While null, onRoom does not deal and onDeal and onMove ignore what arrives.
     */
    private static DurakGame durakGame;

    /** The connection of the current room, null outside a room. */
    private static Socket socket;
    /**
     * The autoflushing writer of the current socket; send writes nothing while it is null.
     */
    private static PrintWriter out;
    /** This client's member id in the room, given by the server. */
    private static int selfId;
    /** Member ids in seat order of the last deal, null before one; seat 0 dealt. */
    private static List<Integer> seats;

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

    /**
     * Opens a room with these settings under the given code (a party's), or under one the server
     * picks when it is null; the callback gets true once the server gave its code.
     */
    public static void createRoom(String gameType, int maxPlayers, int deckSize, String mode, String code, Consumer<Boolean> callback) {
        JsonObject msg = hello("create");
        if (code != null) msg.addProperty("code", code);
        msg.addProperty("game", gameType);
        msg.addProperty("maxPlayers", maxPlayers);
        msg.addProperty("deckSize", deckSize);
        msg.addProperty("mode", mode);
        connect(msg, callback);
    }

    public static void joinRoom(String code, Consumer<Boolean> callback) {
        JsonObject msg = hello("join");
        msg.addProperty("code", code);
        connect(msg, callback);
    }

    /**
     * Closing the connection leaves the room; safe to call outside a room.
     */
    public static void leaveRoom() {
        // The field is cleared before the close, so the reader thread's final task sees socket !=
        // s and does not report a lost connection.
        Socket s = socket;
        socket = null;
        out = null;
        seats = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {}
            // The status is reset only when a room was actually open, so a failure text set by
            // connect survives a later call.
            statusText = onlineMode ? "Онлайн" : "Оффлайн";
        }
        roomCode = null;
    }

    public static void sendDurakAttack(DurakCard card) {
        JsonObject msg = message("attack");
        msg.addProperty("card", encode(card));
        send(msg);
    }

    public static void sendDurakDefense(DurakCard card, int pairIndex) {
        JsonObject msg = message("defense");
        msg.addProperty("card", encode(card));
        msg.addProperty("pair", pairIndex);
        send(msg);
    }

    public static void sendDurakTake() { send(message("take")); }

    public static void sendDurakBito() { send(message("bito")); }

    // ---- Connection ----

    /** The first line of create or join: the type and who this player is. */
    private static JsonObject hello(String type) {
        class_310 mc = class_310.method_1551();
        // Falls back to the name "Player" without a session and to a random uuid without a player
        // entity, so the server still gets both fields.
        String name = mc.method_1548() != null ? mc.method_1548().method_1676() : "Player";
        UUID uuid = mc.field_1724 != null ? mc.field_1724.method_5667() : UUID.randomUUID();
        JsonObject msg = message(type);
        msg.addProperty("name", name);
        msg.addProperty("uuid", uuid.toString());
        return msg;
    }

    private static JsonObject message(String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        return msg;
    }

    private static void send(JsonObject msg) {
        PrintWriter w = out;
        // Lines written while no room is open are dropped.
        if (w != null) w.println(msg);
    }

    /**
     * Connects on a new thread, sends the first line and waits for the server's answer: a room
     * makes it the current room, an error or no server leaves the client out of any room. The same
     * thread then reads the room's lines until the connection ends.
     */
    private static void connect(JsonObject hello, Consumer<Boolean> callback) {
        // Read when the room is opened; without a colon, or with a port that is not a number,
        // substring or parseInt throws inside the thread, which then ends with the no-connection
        // failure.
        String address = System.getProperty("minigames.server", "");
        Thread thread = new Thread(() -> {
            Socket s = new Socket();
            String failure = "Нет соединения с сервером";
            try {
                int colon = address.lastIndexOf(':');
                // The connect attempt waits at most 3 seconds.
                s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
                PrintWriter w = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                w.println(hello);
                // The first answer must arrive within 5 seconds; the timeout is lifted afterwards,
                // so a room may then stay silent for any length of time.
                s.setSoTimeout(5000);
                // A stream closed before any answer gives null here, which the parser throws on,
                // so that case also ends as a failure.
                JsonObject answer = JsonParser.parseString(in.readLine()).getAsJsonObject();
                s.setSoTimeout(0);
                if (answer.get("type").getAsString().equals("room")) {
                    // The connection is installed on the client thread, after leaving any earlier
                    // room, so the static fields are written on the same thread that reads them in
                    // receive.
                    onClientThread(() -> {
                        leaveRoom();
                        socket = s;
                        out = w;
                        onRoom(answer);
                        callback.accept(true);
                    });
                    // listen blocks on this thread until the connection ends; the lines it reads
                    // are queued behind the task above, so onRoom has run before any of them.
                    listen(s, in);
                    return;
                }
                // Any answer other than room counts as an error: the reason full gives the
                // table-full text and any other reason the table-not-found text, while a missing
                // reason throws and keeps the no-connection text.
                failure = answer.get("reason").getAsString().equals("full") ? "Стол заполнен" : "Стол не найден";
            } catch (IOException | RuntimeException e) {
                // no server at that address, or no answer from it
            }
            try {
                s.close();
            } catch (IOException ignored) {}
            // Copied into an effectively final local so the lambda can capture it.
            String reason = failure;
            onClientThread(() -> {
                statusText = reason;
                callback.accept(false);
            });
        }, "minigames room");
        // A daemon thread, so a blocked read does not keep the game process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Hands each line of the room to the client thread until the connection ends; an end the
     * client did not ask for through leaveRoom is shown as a lost connection.
     */
    private static void listen(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                onClientThread(() -> {
                    // Lines from a socket that is no longer current, after leaving or switching
                    // rooms, are dropped when they reach the client thread.
                    if (socket == s) receive(msg);
                });
            }
        } catch (IOException | RuntimeException e) {
            // closed
        }
        // A malformed line ends the loop just as a close does, because the parse exception leaves
        // it.
        onClientThread(() -> {
            if (socket == s) {
                leaveRoom();
                statusText = "Соединение потеряно";
            }
        });
    }

    private static void onClientThread(Runnable task) {
        // Runs the task on the client thread, where every received message and every room change
        // is applied.
        class_310.method_1551().method_63588(task);
    }

    // ---- Incoming ----

    private static void receive(JsonObject msg) {
        // Any type other than room or deal is treated as a move; onMove drops it unless it carries
        // a from id.
        switch (msg.get("type").getAsString()) {
            case "room" -> onRoom(msg);
            case "deal" -> onDeal(msg);
            default -> onMove(msg);
        }
    }

    /**
     * The room changed: its code and members. When it is full, its first member deals.
     */
    private static void onRoom(JsonObject room) {
        roomCode = room.get("code").getAsString();
        selfId = room.get("you").getAsInt();
        JsonArray members = room.getAsJsonArray("members");
        int max = room.get("maxPlayers").getAsInt();
        statusText = "Игроков: " + members.size() + "/" + max;
        // Only the member listed first deals, and only once the count reaches maxPlayers. Example:
        // with maxPlayers 3, members with ids 7, 9 and 4, and selfId 7, this client deals.
        if (members.size() == max && members.get(0).getAsJsonObject().get("id").getAsInt() == selfId && durakGame != null) {
            deal(members, room.get("deckSize").getAsInt(), DurakGame.Mode.valueOf(room.get("mode").getAsString()));
        }
    }

    /**
     * Starts a new game with the members at the seats in joining order (this client, the first,
     * at seat 0), then sends the table: the seats, every hand, the draw pile from the bottom
     * (the trump) up, and the roles.
     */
    private static void deal(JsonArray members, int deckSize, DurakGame.Mode mode) {
        // startNewGame deals locally; its hands are copied below before seat replaces the player
        // objects.
        durakGame.startNewGame(members.size(), deckSize, mode);
        List<List<DurakCard>> hands = new ArrayList<>();
        JsonArray sent = new JsonArray();
        for (DurakPlayer p : durakGame.getPlayers()) {
            // Copied because seat clears the player list and refills the new players from these
            // lists.
            hands.add(new ArrayList<>(p.getHand()));
            sent.add(encode(p.getHand()));
        }
        // The dealer sits at seat 0, so self is 0 and seat order matches local order here.
        seat(members, 0, hands);
        JsonObject msg = message("deal");
        msg.add("seats", members);
        msg.addProperty("mode", mode.name());
        msg.add("hands", sent);
        msg.add("pile", encode(durakGame.getDrawPile()));
        msg.addProperty("trump", encode(durakGame.getTrumpCard()));
        msg.addProperty("attacker", durakGame.getPlayers().indexOf(durakGame.getAttacker()));
        msg.addProperty("defender", durakGame.getPlayers().indexOf(durakGame.getDefender()));
        send(msg);
    }

    /**
     * Takes the dealer's table: the mode (a new game is started only when it differs, as that is
     * the one way to set it), the seats, the hands, the pile and its trump (the same card as the
     * pile's bottom) and the roles, turned so this client sits at local index 0; the turn starts
     * anew.
     */
    private static void onDeal(JsonObject deal) {
        if (durakGame == null) return;
        JsonArray members = deal.getAsJsonArray("seats");
        int self = -1;
        // Finds this client's seat; a deal that does not list selfId is ignored.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsJsonObject().get("id").getAsInt() == selfId) self = i;
        }
        if (self < 0) return;
        DurakGame.Mode mode = DurakGame.Mode.valueOf(deal.get("mode").getAsString());
        // The game is restarted only for a mode change and keeps its deck size; the cards that
        // restart deals are overwritten below.
        if (durakGame.getMode() != mode) durakGame.startNewGame(members.size(), durakGame.getDeckSize(), mode);

        List<List<DurakCard>> hands = new ArrayList<>();
        for (JsonElement hand : deal.getAsJsonArray("hands")) hands.add(decode(hand.getAsJsonArray()));
        // The seats are rotated so that this client's hand lands at local index 0.
        seat(members, self, hands);
        List<DurakCard> pile = decode(deal.getAsJsonArray("pile"));
        durakGame.getTable().clear();
        durakGame.getDiscardPile().clear();
        durakGame.getDrawPile().clear();
        durakGame.getDrawPile().addAll(pile);
        // The trump is normally the pile's bottom card, at index 0; only when the pile is empty is
        // the separately sent trump decoded.
        durakGame.setTrumpCard(pile.isEmpty() ? decode(deal.get("trump").getAsString()) : pile.get(0));
        // Roles arrive as seat indexes and are turned into local ones: with 4 seats and self at
        // seat 2, an attacker at seat 3 becomes local 1.
        durakGame.setAttackerIndex(local(deal.get("attacker").getAsInt()));
        durakGame.setDefenderIndex(local(deal.get("defender").getAsInt()));
        durakGame.setOnlineGameOver(false, "");
        durakGame.restartTurn();
    }

    /**
     * Puts the members in place of the game's players, this client (seat self) at local index 0
     * and the others clockwise from it, each with the hand of its seat. Only the local player is
     * human, as the table shows it.
     */
    private static void seat(JsonArray members, int self, List<List<DurakCard>> hands) {
        int n = members.size();
        // Seat order is kept as member ids for local and onMove, and is rebuilt on every deal.
        seats = new ArrayList<>();
        for (JsonElement m : members) seats.add(m.getAsJsonObject().get("id").getAsInt());
        List<DurakPlayer> players = durakGame.getPlayers();
        players.clear();
        for (int i = 0; i < n; i++) {
            // Example: with 3 members and self = 1, seats 1, 2 and 0 become local players 0, 1 and
            // 2.
            JsonObject m = members.get((self + i) % n).getAsJsonObject();
            DurakPlayer p = new DurakPlayer(m.get("name").getAsString(), UUID.fromString(m.get("uuid").getAsString()), i == 0, i);
            p.getHand().addAll(hands.get((self + i) % n));
            players.add(p);
        }
    }

    /**
     * Plays another member's move as the screen plays a local one; an attack by the defender is
     * a transfer, as the screen sends it.
     */
    private static void onMove(JsonObject msg) {
        // Moves before any deal, with no game set, or without a sender are ignored.
        if (seats == null || durakGame == null || !msg.has("from")) return;
        int seat = seats.indexOf(msg.get("from").getAsInt());
        // A sender id that is not among the last deal's seats is ignored.
        if (seat < 0) return;
        DurakPlayer player = durakGame.getPlayers().get(local(seat));
        // The card is looked up in the sender's own hand by its code, so the game gets the very
        // object that hand holds; a code that is not in the hand gives null.
        DurakCard card = msg.has("card") ? find(player.getHand(), msg.get("card").getAsString()) : null;
        switch (msg.get("type").getAsString()) {
            case "attack" -> {
                if (card == null) return;
                if (player == durakGame.getDefender()) durakGame.playTransfer(player, card);
                else durakGame.playAttack(player, card);
            }
            case "defense" -> {
                if (card != null) durakGame.playDefense(player, card, msg.get("pair").getAsInt());
            }
            case "take" -> durakGame.defenderTakesCards(player);
            case "bito" -> durakGame.passTurn(player);
            default -> {}
        }
    }

    /** The local index of a seat: this client is 0, the next seat clockwise 1, and so on. */
    private static int local(int seat) {
        int self = seats.indexOf(selfId);
        // floorMod keeps the result in 0..n-1: with 4 seats and self at seat 3, seat 0 maps to
        // local 1.
        return Math.floorMod(seat - self, seats.size());
    }

    // ---- Cards: "SUIT_RANK", e.g. "SPADES_ACE" ----

    private static String encode(DurakCard card) {
        return card.getSuit().name() + "_" + card.getRank().name();
    }

    private static JsonArray encode(List<DurakCard> cards) {
        JsonArray a = new JsonArray();
        for (DurakCard c : cards) a.add(encode(c));
        return a;
    }

    private static DurakCard decode(String code) {
        // Splits at the underscore into suit and rank names; valueOf throws on an unknown name.
        String[] parts = code.split("_");
        // Each decode builds a new card object, so decoded cards are distinct even when their
        // codes repeat.
        return new DurakCard(DurakCard.Suit.valueOf(parts[0]), DurakCard.Rank.valueOf(parts[1]));
    }

    private static List<DurakCard> decode(JsonArray a) {
        List<DurakCard> cards = new ArrayList<>();
        for (JsonElement e : a) cards.add(decode(e.getAsString()));
        return cards;
    }

    private static DurakCard find(List<DurakCard> hand, String code) {
        // The first card with a matching code wins, so with duplicate codes in one hand the
        // earliest is returned.
        for (DurakCard c : hand) if (encode(c).equals(code)) return c;
        return null;
    }
}
