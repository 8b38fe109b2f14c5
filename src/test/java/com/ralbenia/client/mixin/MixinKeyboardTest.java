/*
 * Plays keys and ticks in a scripted GameSession. It checks the tab-list badge for mod users, that
 * typing in the virtual desktop blocks movement and binds, and that the item and elytra swap binds
 * send their slot clicks on the next tick.
 */
package com.ralbenia.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Keyboard and movement with the mod: the virtual desktop, the item and elytra swaps, and the tab list badge. */
class MixinKeyboardTest {
    @TempDir
    Path dir;

    private static List<String> packets(String out) {
        // Movement packets are cut down to PlayerMove, so positions don't affect the comparisons.
        return out.lines().filter(l -> l.startsWith("[packet] ")).map(l -> l.substring(9).replaceAll("PlayerMove .*", "PlayerMove")).toList();
    }

    @Test
    void typingAndSwapsHoldThePlayerAndModUsersWearTheBadge() throws Exception {
        GameSession.writeSettings(dir, """
                {"moduleStates": {"Virtual Desktop": true},
                 "moduleBinds": {"Virtual Desktop": 66, "Item Swap": 90, "Elytra Swap": 88}}""");
        // The users file lists alex in lower case, yet the Alex row gets the badge. Steve is not
        // listed and gets none, while the own Player row wears it too.
        Files.writeString(dir.resolve("config/lexora_users.json"), "[\"alex\"]");
        try (GameSession game = GameSession.start(dir, "world.players=Alex,Steve")) {
            String tab = game.send("hold tab", "frame", "show", "release tab");
            assertTrue(tab.contains(" ✦ Player\n") && tab.contains(" ✦ Alex\n") && tab.contains(" Steve\n") && !tab.contains("✦ Steve"), tab);

            game.send("give 40 totem_of_undying", "give 15 golden_apple", "give 22 elytra", "give 38 diamond_chestplate");
            // Binds 66, 90 and 88 are the keys b, z and x. Holding w for a tick moves, and b opens
            // the virtual desktop.
            assertEquals(List.of("PlayerMove", "PlayerMove"), packets(game.send("hold w", "tick", "key b")));
            // While typing, enter starts a new line and z is typed as text rather than firing its
            // bind.
            String typed = game.send("type hello", "key enter", "type ok", "key z", "tick 3", "frame", "show");
            assertEquals(List.of(), packets(typed), "no movement and no binds while typing");
            assertTrue(typed.contains("text 14 12 hello\n  text 14 22 ok_\n"), typed);
            assertEquals(List.of("PlayerMove"), packets(game.send("key escape")));
            assertEquals(List.of("PlayerMove"), packets(game.send("key z")));
            // The item swap runs on the tick after z: the golden apple in slot 15 is swapped with
            // offhand slot 40, which holds the totem.
            assertEquals(List.of("ClickSlot 0 15 40 SWAP", "CloseHandledScreen 0"), packets(game.send("tick")));
            assertEquals(List.of("PlayerMove", "PlayerMove"), packets(game.send("tick", "key x")));
            // The elytra swap also waits a tick: the elytra goes from slot 22 to chest slot 6, and
            // the chestplate goes back to 22.
            assertEquals(List.of("ClickSlot 0 22 0 PICKUP", "ClickSlot 0 6 0 PICKUP", "ClickSlot 0 22 0 PICKUP", "CloseHandledScreen 0"),
                    packets(game.send("tick")));
            // After both swaps, a tick sends only movement.
            assertEquals(List.of("PlayerMove"), packets(game.send("tick")));
        }
    }
}
