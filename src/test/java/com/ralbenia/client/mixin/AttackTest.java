/*
 * Attacks a spawned zombie in a scripted GameSession, with settings written first. With the hit
 * modules on, the attack must send its packet, add a shift tap and a wave of hit and bubble
 * particles, switch to crit particles while falling, and stop a running emote. With no modules,
 * only the packet is sent.
 */
package com.ralbenia.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An attack through the interaction manager: the hit, critical or not, reaches the hit effects
 * and the shift tap, and stops the attacker's emote; a particle that throws is dropped.
 */
class AttackTest {
    @TempDir
    Path dir;

    private static int count(String text, String what) {
        // Limit -1 keeps trailing empty pieces, so the piece count less one is the number of
        // occurrences, and 0 when the text is absent.
        return text.split(Pattern.quote(what), -1).length - 1;
    }

    private GameSession start(String settings) throws Exception {
        GameSession.writeSettings(dir, settings);
        return GameSession.start(dir);
    }

    @Test
    void hitsReachTheEffectsAndStopTheEmote() throws Exception {
        try (GameSession game = start("{\"moduleStates\": {\"Hit Wave\": true, \"Hit Bubble\": true, \"Shift Tap\": true}}")) {
            // Group 1 is the full entity name used in packet lines; group 2 is its number for the
            // attack command.
            Matcher m = Pattern.compile("\\[entity\\] (zombie#(\\d+))").matcher(game.send("entity zombie 2 0 0"));
            assertTrue(m.find());
            String attack = "attack " + m.group(2);
            // A dance emote is started first so the attack can be shown to stop it.
            assertTrue(game.send("/emotes", "frame 40", "click 421 155", "frame", "show").contains("▶ ТАНЕЦ"));
            game.send("key escape");

            String hit = game.send(attack, "tick 3", "frame");
            assertTrue(hit.contains("[packet] PlayerInteractEntity attack " + m.group(1)), hit);
            assertTrue(hit.contains("[packet] PlayerInput sneak=true"), "shift tap: " + hit);
            assertEquals(12, count(hit, "particle enchanted_hit"), "a wave of plain hit particles");
            assertEquals(3, count(hit, "particle bubble_pop"), hit);

            // Placing the player at height 3 and ticking makes it fall, so the next attack counts
            // as critical.
            String crit = game.send("tick 10", "player 0 3 0", "tick 3", attack, "frame");
            assertEquals(12, count(crit, "particle crit"), "falling: a critical hit");
            assertEquals(6, count(crit, "particle bubble_pop"), crit);

            assertFalse(game.send("/emotes", "frame 40", "show").contains("▶ ТАНЕЦ"), "the attack stopped the emote");
            game.send("key escape");

            // A broken particle is spawned beside a crit one. After ticking, only the crit is
            // drawn and no error is printed, so the failing particle is dropped without stopping
            // the others.
            String ticked = game.send("tick 10", "particle broken 0 1 0", "particle crit 0 1 0", "tick", "frame", "tick 10", "frame");
            assertTrue(ticked.contains("[render] particle crit at") && !ticked.contains("broken at") && !ticked.contains("[error]"), ticked);
        }
    }

    @Test
    void withTheEffectsOffAHitIsOnlySent() throws Exception {
        try (GameSession game = start("{}")) {
            Matcher m = Pattern.compile("\\[entity\\] zombie#(\\d+)").matcher(game.send("entity zombie 2 0 0"));
            assertTrue(m.find());
            String hit = game.send("attack " + m.group(1), "tick 3", "frame");
            assertTrue(hit.contains("[packet] PlayerInteractEntity attack"), hit);
            assertFalse(hit.contains("[render] particle") || hit.contains("PlayerInput"), hit);
        }
    }
}
