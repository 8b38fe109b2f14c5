/*
 * Runs durak against a local RoomServer with real game clients, driven only by commands: clicks
 * worked out from the dumped frame, typed text and keys. Each GameSession has its own folder and
 * player name. The helpers turn a drawn label or hand card into a click, and `until` polls a
 * session's frames until a condition holds. `meet` and `join` build the shared room the table
 * tests start from. One test speaks the room protocol over a raw socket to deal a chosen position,
 * and one runs in this JVM so it can set the party code.
 */
package com.ralbenia.client.minigames.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.client.GameSession;
import com.ralbenia.client.TestClient;
import com.ralbenia.client.minigames.MiniGamesScreen;
import com.ralbenia.client.party.LexoraPartyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import roomserver.RoomServer;

/** Durak online: two game clients against the room server stand-in, driven through the table screen. */
class OnlineGameManagerTest {
    /**
     * Matches hand cards only: a card image whose y lies in 340 to 399 and whose texture is not
     * card_back, so face-down cards and cards drawn elsewhere are skipped. Group 1 is x, group 2
     * is y and group 3 is the texture name, such as spades_six.
     */
    private static final Pattern HAND_CARD = Pattern.compile("image (\\d+) (3[4-9]\\d) \\d+ \\d+ ralbenia:textures/cards/(?!card_back)(\\w+)\\.png");

    @TempDir
    Path dir;

    private GameSession start(String name, int port) throws Exception {
        // Each session lives in its own subfolder and reaches the server through the
        // minigames.server property, so Alice and Bob never share config.
        return GameSession.start(dir.resolve(name), "player.name=" + name, "minigames.server=localhost:" + port);
    }

    /** A click on the drawn text that starts with label. */
    private static String click(String shown, String label) {
        // The label is quoted so its emoji and punctuation match literally. The click goes 4
        // pixels right and down of the text's drawn origin so it lands inside the glyphs: text 100
        // 20 becomes click 104 24. Only the first match is used.
        Matcher m = Pattern.compile("text (\\d+) (\\d+) " + Pattern.quote(label)).matcher(shown);
        assertTrue(m.find(), label + " is not shown:\n" + shown);
        return "click " + (Integer.parseInt(m.group(1)) + 4) + " " + (Integer.parseInt(m.group(2)) + 4);
    }

    /** A click on the hand card with that texture name. */
    private static String clickCard(String shown, String card) {
        Matcher m = HAND_CARD.matcher(shown);
        while (m.find()) {
            // A card drawn at image 320 350 is clicked at 326 380, 6 right and 30 down from its
            // corner, so the click falls on the card's visible face.
            if (m.group(3).equals(card)) return "click " + (Integer.parseInt(m.group(1)) + 6) + " " + (Integer.parseInt(m.group(2)) + 30);
        }
        throw new AssertionError(card + " is not in the hand:\n" + shown);
    }

    private static List<String> hand(String shown) {
        // Textures come in drawing order, and the online tests compare them as lists, so order
        // matters there.
        return HAND_CARD.matcher(shown).results().map(m -> m.group(3)).toList();
    }

    private static String until(GameSession game, Predicate<String> done) throws Exception {
        String shown = "";
        // Polls at most 50 times, each waiting 100 ms and drawing a frame, so a state has about
        // five seconds to appear before the test fails and shows the last frame.
        for (int i = 0; i < 50; i++) {
            shown = game.send("wait 100", "frame", "show");
            if (done.test(shown)) return shown;
        }
        throw new AssertionError("not reached:\n" + shown);
    }

    private static String until(GameSession game, String text) throws Exception {
        return until(game, s -> s.contains(text));
    }

    private static String lobby(GameSession game) throws Exception {
        // Fifteen frames let the table screen finish opening before its labels are read.
        String table = game.send("/games", "frame 15", "show");
        // Clicks the label that shows offline mode and returns the next frame, where callers
        // expect the online lobby with its create and code buttons.
        return game.send(click(table, "👤 Оффлайн"), "frame", "show");
    }

    private static void join(GameSession game, String code) throws Exception {
        // Enter sends the typed code; the helper returns only once the success message is drawn,
        // so later steps see the room.
        game.send(click(lobby(game), "🚪 Код"), "type " + code, "key enter");
        until(game, "Успешное подключение");
    }

    /** Alice creates a room from the online lobby and Bob joins it by its code. */
    private static String meet(GameSession alice, GameSession bob) throws Exception {
        alice.send(click(lobby(alice), "➕ Создать"));
        // The code is read from Alice's own notice, because that notice is where her client shows
        // it after creating.
        Matcher code = Pattern.compile("Стол создан! Код: #(\\w+)").matcher(until(alice, "Стол создан!"));
        assertTrue(code.find());
        join(bob, code.group(1));
        return code.group(1);
    }

    @Test
    void aRoomIsCreatedJoinedByCodeCopiedAndLeft() throws Exception {
        // Port 0 lets the server take a free port, read back through server.port();
        // try-with-resources closes Bob, then Alice, then the server.
        try (RoomServer server = new RoomServer("localhost", 0);
             GameSession alice = start("Alice", server.port()); GameSession bob = start("Bob", server.port())) {
            String code = meet(alice, bob);
            String shown = until(alice, "Игроков: 2/2");
            assertTrue(shown.contains("🟢 Стол #" + code));
            // Clicking the room label copies its code; the session prints the clipboard, so both
            // the copy and the notice can be checked.
            String copied = alice.send(click(shown, "🟢 Стол #"), "frame", "show");
            assertTrue(copied.contains("[clipboard] " + code) && copied.contains("Код скопирован: #" + code));

            // Bob's screen must return to the lobby at once, while Alice's count drops to 1/2 only
            // once the server reports it.
            String left = bob.send(click(until(bob, "Игроков: 2/2"), "✕ Покинуть"), "frame", "show");
            assertTrue(left.contains("➕ Создать") && !left.contains("Стол #"));
            until(alice, "Игроков: 1/2");

            // Alice closing the screen leaves the room and empties it; the 300 ms wait gives the
            // server time before Bob retries the code, which must then fail.
            alice.send("key escape", "wait 300");
            bob.send(click(left, "🚪 Код"), "type " + code, "key enter");
            assertFalse(until(bob, "Ошибка подключения").contains("Стол #"), "the room went with its last member");
        }
    }

    @Test
    void bothClientsShowOneTableAndItsMoves() throws Exception {
        try (RoomServer server = new RoomServer("localhost", 0);
             GameSession alice = start("Alice", server.port()); GameSession bob = start("Bob", server.port())) {
            meet(alice, bob);
            // Each side waiting for the other's name on its own line means both have seen the room
            // fill.
            until(alice, "Bob\n");
            until(bob, "Alice\n");
            // The 1.5 s wait lets the deal settle before the two frames are compared.
            String a = alice.send("wait 1500", "frame", "show");
            String b = bob.send("wait 1500", "frame", "show");
            // The trump is the image drawn 68 by 47; both clients must show the same texture.
            Pattern trump = Pattern.compile("image \\d+ \\d+ 68 47 (\\S+)");
            Matcher ta = trump.matcher(a);
            Matcher tb = trump.matcher(b);
            assertTrue(ta.find() && tb.find());
            assertEquals(ta.group(1), tb.group(1), "the same trump");
            // A 36-card deck less two hands of six leaves 24 in the stock.
            assertTrue(a.contains("Колода - 24") && b.contains("Колода - 24"));
            assertTrue(a.contains("Bob\n") && a.contains("6 карт") && b.contains("Alice\n") && b.contains("6 карт"), a + b);
            assertEquals(6, hand(a).size());
            assertEquals(6, hand(b).size());
            assertTrue(hand(a).stream().noneMatch(hand(b)::contains), "two hands of one deck");

            // The deal decides who attacks, so roles are read from Alice's prompt at run time.
            boolean aliceAttacks = a.contains("Ваш ход — сыграйте любую карту");
            assertTrue(aliceAttacks ? b.contains("Защищайтесь") : a.contains("Защищайтесь"), "one attacks, the other defends");
            GameSession attacker = aliceAttacks ? alice : bob;
            GameSession defender = aliceAttacks ? bob : alice;
            String card = hand(aliceAttacks ? a : b).get(0);
            attacker.send(clickCard(aliceAttacks ? a : b, card));
            // The defender must see the played card on the table and the attacker down to 5 cards.
            String attacked = until(defender, s -> s.contains("/" + card + ".png") && s.contains("5 карт"));

            defender.send(click(attacked, "БЕРУ"));
            // Once the defender takes, the attacker sees the take notice and presses space to end
            // the bout.
            until(attacker, (aliceAttacks ? "BOB" : "ALICE") + " БЕРЕТ КАРТЫ");
            attacker.send("key space");
            until(defender, "ВЫ ВЗЯЛИ КАРТЫ");
            String took = defender.send("wait 1500", "frame", "show");
            // The defender now holds the played card among 7 cards. The attacker refills from 5 to
            // 6, which takes one card from the stock: 24 − 1 = 23.
            assertTrue(hand(took).contains(card) && took.contains("Колода - 23"), took);
            assertTrue(until(attacker, "Колода - 23").contains("7 карт"));
        }
    }

    @Test
    void theGameEndsTheSameOnBothClients() throws Exception {
        try (RoomServer server = new RoomServer("localhost", 0);
             Socket dealer = new Socket("localhost", server.port());
             GameSession alice = start("Alice", server.port()); GameSession bob = start("Bob", server.port())) {
            // The room's first member deals: here a last bout, Alice's six against Bob's seven and ace.
            PrintWriter out = new PrintWriter(dealer.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(dealer.getInputStream(), StandardCharsets.UTF_8));
            // maxPlayers 3 seats the dealer plus Alice and Bob. The server's first reply line
            // carries the new room's code.
            out.println("{\"type\":\"create\",\"game\":\"durak\",\"maxPlayers\":3,\"deckSize\":36,\"mode\":\"PODKIDNOY\",\"name\":\"Dealer\",\"uuid\":\"00000000-0000-4000-8000-000000000009\"}");
            String code = JsonParser.parseString(in.readLine()).getAsJsonObject().get("code").getAsString();
            join(alice, code);
            join(bob, code);
            JsonArray members;
            // Each line is one JSON room update; reading stops once the member list holds three,
            // meaning both clients have joined.
            do {
                members = JsonParser.parseString(in.readLine()).getAsJsonObject().getAsJsonArray("members");
            } while (members.size() < 3);
            // Dropping the dealer leaves Alice then Bob in join order, so hand 0 and attacker 0
            // are Alice's, and hand 1 and defender 1 are Bob's.
            members.remove(0);
            // With an empty pile nobody draws. Once Alice's only card is beaten and the bout ends,
            // she is out of cards while Bob still holds the ace.
            JsonObject deal = JsonParser.parseString("{\"type\":\"deal\",\"mode\":\"PODKIDNOY\",\"hands\":[[\"SPADES_SIX\"],[\"SPADES_SEVEN\",\"HEARTS_ACE\"]],"
                    + "\"pile\":[],\"trump\":\"HEARTS_SIX\",\"attacker\":0,\"defender\":1}").getAsJsonObject();
            deal.add("seats", members);
            out.println(deal);

            // Each client first waits to show exactly its dealt hand, which proves the seating.
            // Alice leads the six and Bob beats it with the seven of spades.
            alice.send(clickCard(until(alice, s -> hand(s).equals(List.of("spades_six")) && s.contains("Ваш ход")), "spades_six"));
            bob.send(clickCard(until(bob, s -> hand(s).equals(List.of("spades_seven", "hearts_ace")) && s.contains("/spades_six.png")), "spades_seven"));
            until(alice, "/spades_seven.png");
            // Space ends the bout with both cards beaten, which is why the discard then counts 2.
            alice.send("key space");
            String a = until(alice, "Дурак партии: Bob");
            String b = until(bob, "Дурак партии: Bob");
            assertTrue(a.contains("Бито - 2") && b.contains("Бито - 2"));
            // Each client shows the score from its own side.
            assertTrue(a.contains("1 : 0") && b.contains("0 : 1"), "Alice scores, Bob is the durak");
        }
    }

    @Test
    void thePartyButtonOpensThePartysTableUnderItsCodeForTheOthersToJoin() throws Exception {
        // In this JVM, where the party can be set; the other member joins by the party's code.
        class_310 client = TestClient.get();
        // The other socket connects before the party table exists and joins later by the party's
        // room code.
        try (RoomServer server = new RoomServer("localhost", 0); Socket other = new Socket("localhost", server.port())) {
            // The client takes the server address from this property and the party from a static
            // field; both are reset in finally so later tests in this JVM are unaffected.
            System.setProperty("minigames.server", "localhost:" + server.port());
            LexoraPartyManager.partyCode = "K7";
            OnlineGameManager.setOnlineMode(true);
            client.method_1507(new MiniGamesScreen(null));
            // Clicks the party button where the table screen draws it. The loop then calls
            // method_1574 up to 50 times, 100 ms apart, until a room code is set.
            client.field_1729.click(285, 19, 0);
            for (int i = 0; i < 50 && OnlineGameManager.getRoomCode() == null; i++) {
                Thread.sleep(100);
                client.method_1574();
            }
            // Party K7 gives room code P_K7.
            assertEquals("P_K7", OnlineGameManager.getRoomCode(), "no party table joined, so one was created");
            new PrintWriter(other.getOutputStream(), true, StandardCharsets.UTF_8)
                    .println("{\"type\":\"join\",\"code\":\"P_K7\",\"name\":\"B\",\"uuid\":\"00000000-0000-4000-8000-00000000000b\"}");
            JsonObject joined = JsonParser.parseString(new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8))
                    .readLine()).getAsJsonObject();
            // The join reply lists two members: this client and the other socket.
            assertEquals(2, joined.getAsJsonArray("members").size(), "another member joins the party table");
        } finally {
            client.method_1507(null);
            OnlineGameManager.leaveRoom();
            OnlineGameManager.setOnlineMode(false);
            LexoraPartyManager.partyCode = null;
            System.clearProperty("minigames.server");
        }
    }

    @Test
    void noServerUnknownAndFullRoomsShowTheErrorAndPartyNeedsAParty() throws Exception {
        // Binding port 0 and closing at once gives a port with nothing listening, so the first
        // create fails. The server is later started on that same port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try (GameSession alice = start("Alice", port)) {
            alice.send(click(lobby(alice), "➕ Создать"));
            String failed = until(alice, "Нет соединения с сервером");
            assertTrue(failed.contains("➕ Создать") && !failed.contains("Стол #"));

            try (RoomServer server = new RoomServer("localhost", port);
                 Socket first = new Socket("localhost", port); Socket second = new Socket("localhost", port)) {
                PrintWriter out = new PrintWriter(first.getOutputStream(), true, StandardCharsets.UTF_8);
                out.println("{\"type\":\"create\",\"game\":\"durak\",\"maxPlayers\":2,\"deckSize\":36,\"mode\":\"PODKIDNOY\",\"name\":\"A\",\"uuid\":\"00000000-0000-4000-8000-00000000000a\"}");
                String code = JsonParser.parseString(new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8)).readLine())
                        .getAsJsonObject().get("code").getAsString();
                new PrintWriter(second.getOutputStream(), true, StandardCharsets.UTF_8)
                        .println("{\"type\":\"join\",\"code\":\"" + code + "\",\"name\":\"B\",\"uuid\":\"00000000-0000-4000-8000-00000000000b\"}");
                // Reading the join reply makes sure the second member is seated before Alice's
                // attempt.
                new BufferedReader(new InputStreamReader(second.getInputStream(), StandardCharsets.UTF_8)).readLine();

                // An extra Z makes the code unknown and draws the first error. Backspace then
                // removes the Z, so the next enter tries the full room and draws a second error.
                alice.send(click(failed, "🚪 Код"), "type " + code + "Z", "key enter");
                // Splitting with limit -1 yields one more piece than occurrences, so 2 means one
                // error shown and 3 means two.
                until(alice, s -> s.split("Ошибка подключения", -1).length == 2);
                alice.send("key backspace", "key enter");
                String full = until(alice, s -> s.split("Ошибка подключения", -1).length == 3);
                String lobby = alice.send("key escape", "frame", "show");
                assertTrue(!full.contains("Стол #") && lobby.contains("➕ Создать") && !lobby.contains("Стол #"));

                // Without a party code, the party button only shows the not-in-a-party notice.
                assertTrue(alice.send(click(lobby, "👥 Party"), "frame", "show").contains("Вы не состоите в Party!"));
            }
        }
    }
}
