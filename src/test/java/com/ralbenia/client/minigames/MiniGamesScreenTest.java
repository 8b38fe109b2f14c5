/*
 * Drives a running game session through text commands: chat lines, "click x y", "key name",
 * "frame", and "wait ms". Its "show" output lists the current screen and every drawn text and
 * image line. The tests open the minigames table by command, then close it with Escape and with
 * the cross at (807, 20). They play one Durak bout against the bot, start a four-player game from
 * the settings, and bind, use and clear the table key, checking lexora.json across two sessions on
 * the same directory.
 */
package com.ralbenia.client.minigames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Durak table as a player reaches it: chat commands, clicks and keys on the game stand-in. */
class MiniGamesScreenTest {
    private static final String SCREEN = "screen: com.ralbenia.client.minigames.MiniGamesScreen";
    /**
     * Matches a face-up card image whose top lies between 340 and 399, the row of the player's
     * hand; the lookahead drops card backs. Group 5 is the texture name and groups 1 and 2 are its
     * left and top.
     */
    private static final Pattern HAND_CARD = Pattern.compile("image (\\d+) (3[4-9]\\d) (\\d+) (\\d+) ralbenia:textures/cards/(?!card_back)(\\w+)\\.png");

    /**
     * A fresh directory is handed to GameSession.start for each test; the bind test reads
     * config/lexora.json inside it.
     */
    @TempDir
    Path dir;

    /**
     * Texture names of the face-up hand cards, in the order the show output lists them.
     */
    private static List<String> hand(String shown) {
        return HAND_CARD.matcher(shown).results().map(m -> m.group(5)).toList();
    }

    @Test
    void gamesAndMinigamesOpenTheTableAndEscAndCrossCloseIt() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            assertTrue(game.send("/games", "frame", "show").contains(SCREEN));
            assertTrue(game.send("key escape", "frame", "show").contains("screen: none"));
            // "frame 15" lets fifteen frames pass so the screen is up before it is read.
            assertTrue(game.send("/minigames", "frame 15", "show").contains(SCREEN));
            assertTrue(game.send("click 807 20", "frame", "show").contains("screen: none"));
        }
    }

    @Test
    void aBoutAgainstTheBotEndsInBitoOrATake() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("/games", "frame 15", "wait 1500", "frame", "show");
            // The turn timer is drawn as its own text line: a number followed by с.
            assertTrue(shown.matches("(?s).*text \\d+ \\d+ \\d+с\n.*"), "the turn timer runs");
            // Who opens depends on the deal, so both branches are covered: either the player
            // attacks or the bot does.
            if (shown.contains("Ваш ход — сыграйте любую карту")) {
                Matcher card = HAND_CARD.matcher(shown);
                assertTrue(card.find());
                String played = card.group(5);
                // The click lands 6 px right of and 30 px below the card's top-left corner, inside
                // the card.
                game.send("click " + (Integer.parseInt(card.group(1)) + 6) + " " + (Integer.parseInt(card.group(2)) + 30));
                String after = game.send("wait 800", "frame", "show");
                assertTrue(!hand(after).contains(played), "the card left the hand");
                // Space ends the player's turn; the bot then either beats the card, leaving two
                // cards for bito, or takes it.
                String ended = game.send("key space", "wait 1200", "frame 2", "show");
                assertTrue(ended.contains("Бито - 2") || ended.contains("CRAFTER БЕРЕТ КАРТЫ"), "bito, or the bot took the card:\n" + ended);
            } else {
                assertTrue(game.send("wait 800", "frame", "show").contains("Защищайтесь"), "the bot attacked");
                // (100, 430) is clicked to take, and the bot's attack card then shows up in the
                // player's hand.
                String took = game.send("click 100 430", "wait 1500", "frame 3", "show");
                assertTrue(took.contains("ВЫ ВЗЯЛИ КАРТЫ"), "the attack card went to the hand:\n" + took);
            }
        }
    }

    @Test
    void settingsStartAFourPlayerGameAndNewGameRedeals() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            // Settings open at (60, 20); the clicks at (520, 177) and (500, 203) pick the options
            // that give four players before the start click at (420, 290).
            game.send("/games", "frame 15", "click 60 20", "frame", "click 520 177", "click 500 203", "frame");
            String started = game.send("click 420 290", "frame", "wait 2000", "frame", "show");
            assertTrue(started.contains("Steve (бот)") && started.contains("Notch (бот)"), started);
            // Four hands of six use 24 of the 36 cards, leaving 12 in the deck.
            assertTrue(started.contains("Колода - 12"), "24 of 36 cards dealt");
            // (270, 20) starts a new game; the redeal keeps four players and a full deal, and the
            // hand shown must differ from the first.
            String redealt = game.send("click 270 20", "frame", "wait 2000", "frame", "show");
            assertTrue(redealt.contains("Notch (бот)") && redealt.contains("Колода - 12"));
            assertNotEquals(hand(started), hand(redealt));
        }
    }

    @Test
    void theTableBindIsSavedOpensTheTableAndClears() throws Exception {
        Path config = dir.resolve("config/lexora.json");
        try (GameSession game = GameSession.start(dir)) {
            // The click at (420, 256) sets the table bind to the next key, and K is pressed.
            String bound = game.send("/games", "frame 15", "click 60 20", "frame", "click 420 256", "key k", "frame", "show");
            assertTrue(bound.contains("Стол привязан к клавише!"), "the toast shows");
            assertTrue(bound.contains("Бинд стола: [K]"));
            // K is saved under "Mini Games" as 75, its key code.
            assertTrue(Files.readString(config).contains("\"Mini Games\": 75"));
            game.send("key escape", "key escape");
        }
        // A second session on the same directory must read the saved bind back.
        try (GameSession game = GameSession.start(dir)) {
            // Splitting on the screen line and subtracting one counts its occurrences, so K opens
            // the table exactly once.
            assertEquals(1, game.send("key k", "frame 15", "show").split(Pattern.quote(SCREEN), -1).length - 1);
            String cleared = game.send("click 60 20", "frame", "click 420 256", "key delete", "frame", "show");
            assertTrue(cleared.contains("Бинд стола очищен") && cleared.contains("Бинд стола: [НЕТ]"));
            // Delete clears the bind, and -1 is what gets saved.
            assertTrue(Files.readString(config).contains("\"Mini Games\": -1"));
        }
    }
}
