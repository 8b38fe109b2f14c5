/*
 * Opens the inventory in a scripted GameSession with a saved loadout and the highlight, healing
 * and scroller modules, then reads packets and the drawn screen. The loadout key moves items into
 * their saved slots, the background slides into place, and matching items glow. A totem with the
 * talisman lore gets its model and line, and a shift-drag quick-moves a row. A click on a loadout
 * ghost searches the auction house and closes the screen.
 */
package com.ralbenia.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The inventory screen with the mod: loadout restore and ghosts, slide-in, highlights, talisman, item scroller. */
class MixinHandledScreenTest {
    /**
     * Matches the inventory background drawn at x 339 and 176 wide; group 1 is its y and group 2
     * its height.
     */
    private static final Pattern BACKGROUND = Pattern.compile("image 339 (-?\\d+) 176 (\\d+) minecraft:textures/gui/container/inventory.png");

    @TempDir
    Path dir;

    private static List<String> packets(String out) {
        // Keeps only packet lines in sending order, without the 9-character "[packet] " prefix.
        return out.lines().filter(l -> l.startsWith("[packet] ")).map(l -> l.substring(9)).toList();
    }

    /** Where the inventory's background is drawn, "y height". */
    private static String background(String shown) {
        Matcher m = BACKGROUND.matcher(shown);
        assertTrue(m.find(), shown);
        return m.group(1) + " " + m.group(2);
    }

    @Test
    void inventoryShowsTheModsSlotsAndAGhostClickSearchesTheAuctionHouse() throws Exception {
        GameSession.writeSettings(dir, """
                {"moduleStates": {"Healing Helper": true, "Item Highlighter": true, "Item Scroller": true},
                 "modeSettings": {"Item Highlighter Items": "minecraft:ender_pearl"},
                 "moduleBinds": {"Loadout Restore": 76}}""");
        // The loadout maps slot numbers to expected items; slot 38 also carries the custom name
        // later used for the search.
        Files.writeString(dir.resolve("config/lexora_loadout.json"), """
                {"36": {"itemId": "minecraft:ender_pearl"}, "37": {"itemId": "minecraft:wind_charge"},
                 "38": {"itemId": "minecraft:golden_apple", "customName": "Гэпл"}}""");
        try (GameSession game = GameSession.start(dir)) {
            game.send("give 24 wind_charge*2", "give 10 golden_apple*3", "give 12 totem_of_undying Тотем|§7Урон II|§7Броня II|§7Скорость II");
            // Key l (bind 76) restores the loadout: the wind charges go from slot 24 to their
            // saved slot 37 by pick-up, put and put-back clicks, then the screen closes.
            assertEquals(List.of("ClickSlot 0 24 0 PICKUP", "ClickSlot 0 37 0 PICKUP", "ClickSlot 0 24 0 PICKUP", "CloseHandledScreen 0"),
                    packets(game.send("key l")));

            // The inventory is opened and closed once first, so the next opening is the one
            // measured for the slide.
            game.send("give 15 ender_pearl", "give 19 sugar", "give 20 snowball", "key e", "frame", "key escape");
            String opening = background(game.send("key e", "frame", "show"));
            String open = game.send("wait 300", "move 409 249", "frame", "show");
            // The first frame after opening must differ from the settled 157 166, which must be
            // reached within 300 ms.
            assertTrue(!opening.equals("157 166") && background(open).equals("157 166"), "slides in: " + opening);
            assertTrue(open.contains("item 365 241 minecraft:golden_apple\n  image 365 241 16 16 ralbenia:textures/gui/slot_glow.png"), "healing glow");
            assertTrue(open.contains("item 455 241 minecraft:ender_pearl\n  image 455 241 16 16 ralbenia:textures/gui/slot_glow.png"), "highlighted");
            assertFalse(open.contains("item 383 241 minecraft:wind_charge\n  image"), "other items do not glow");
            assertTrue(open.contains("item 401 241 minecraft:totem_of_undying hw_eternity"), "talisman model");
            assertTrue(open.contains("text 421 237 Тотем\n  text 421 249 §d✦ Талисман Этернити\n  text 421 259 §7Урон II"), open);

            // Holding shift while dragging across the row quick-moves each slot passed, 18 to 20,
            // in order.
            assertEquals(List.of("ClickSlot 0 18 0 QUICK_MOVE", "ClickSlot 0 19 0 QUICK_MOVE", "ClickSlot 0 20 0 QUICK_MOVE"),
                    packets(game.send("hold left_shift", "drag 351 263 495 263", "release left_shift")));

            // The ghost click sends only the search command with the saved custom name, and leaves
            // no screen open.
            String ghost = game.send("click 387 303", "frame", "show");
            assertEquals(List.of("chat command: /ah search Гэпл"), packets(ghost));
            assertTrue(ghost.contains("screen: none"));
        }
    }
}
