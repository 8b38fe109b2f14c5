/*
 * Drives the emote wheel editor through a GameSession console and reads the wheel back from each
 * printed frame, with wheel turning icon lines into a slot-number map. The first test runs two
 * sessions on one temporary directory: the first closes before the second opens, and the second
 * must show the saved wheel. Search, play and stop, equipping by double-click and drag, swapping,
 * unequipping and clearing are each checked only after a frame is drawn.
 */
package com.ralbenia.client.emotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The emote wheel editor opened by /emotes. On the 854x480 screen the wheel's centre is at
 * (252, 227) with slot 1 at the top and the rest clockwise 68 px out; the first grid cards are at
 * (421, 155) Танец and (504, 155) Аплодисменты.
 */
class EmoteEditorScreenTest {
    /**
     * Matches wheel icons only, whose size is two digits starting with 2. The groups are x, y,
     * size and the texture name, which serves as the emote id.
     */
    private static final Pattern SLOT_ICON = Pattern.compile("image (\\d+) (\\d+) (2\\d) \\d+ ralbenia:textures/emotes/(\\w+)\\.png");
    private static final String SLOT1 = "252 159", SLOT3 = "320 227", CLEAR = "200 390", STOP = "300 390";

    @TempDir
    Path dir;

    /** The emote in each filled wheel slot, by slot number. */
    private static Map<Integer, String> wheel(String shown) {
        Map<Integer, String> slots = new TreeMap<>();
        Matcher m = SLOT_ICON.matcher(shown);
        while (m.find()) {
            double half = Integer.parseInt(m.group(3)) / 2.0;
            // Angle from the centre (252, 227) to the icon's centre in screen coordinates, where y
            // grows downward, so angles grow clockwise. Slot 1 at (252, 159) gives atan2(-68, 0) =
            // -90°.
            double deg = Math.toDegrees(Math.atan2(Integer.parseInt(m.group(2)) + half - 227, Integer.parseInt(m.group(1)) + half - 252));
            // Turns the top to 0, adds 360 to stay positive and rounds to 45° steps. -90° gives
            // 360/45 = 8, so 8 % 8 + 1 = slot 1; SLOT3 at 0° gives 450/45 = 10, so slot 3.
            slots.put((int) Math.round((deg + 90 + 360) / 45) % 8 + 1, m.group(4));
        }
        return slots;
    }

    @Test
    void theCatalogueFillsTheWheelAndTheWheelIsKeptAcrossARestart() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("/emotes", "frame 40", "show");
            assertTrue(shown.contains("screen: com.ralbenia.client.emotion.EmoteEditorScreen"));
            assertTrue(shown.contains("9 шт.") && shown.contains("Танец") && !shown.contains("Приветствие"), shown);
            assertTrue(shown.contains("0 / 8"), "no settings yet: every slot is empty");

            shown = game.send("click 420 115", "type пла", "frame", "show");
            assertTrue(shown.contains("1 шт.") && shown.contains("Плач") && !shown.contains("Танец"), shown);
            assertTrue(game.send("click 650 115", "frame", "show").contains("9 шт."), "the ✕ clears the search");

            assertTrue(game.send("click 421 155", "frame", "show").contains("▶ ТАНЕЦ"), "a click plays the emote");
            assertTrue(game.send("click " + STOP, "frame", "show").contains("0 АКТИВНО"), "stop ends it");

            // The two clicks on the Танец card equip dance into slot 1, as the next assertion
            // shows, and make the click sound.
            assertTrue(game.send("click 421 155", "click 421 155").contains("[sound] minecraft:ui.button.click"));
            game.send("drag 504 155 " + SLOT3);
            assertEquals(Map.of(1, "dance", 3, "clap"), wheel(game.send("frame", "show")), "double-click and drag equip");
            game.send("drag " + SLOT1 + " " + SLOT3);
            assertEquals(Map.of(1, "clap", 3, "dance"), wheel(game.send("frame", "show")), "dragging a slot onto a slot swaps them");
            // The trailing 1 makes this a right click, as the assertion message calls it.
            game.send("click " + SLOT3 + " 1");
            assertEquals(Map.of(1, "clap"), wheel(game.send("frame", "show")), "a right click unequips");
        }
        try (GameSession game = GameSession.start(dir)) {
            String shown = game.send("/emotes", "frame 40", "show");
            assertEquals(Map.of(1, "clap"), wheel(shown), "kept across a restart");
            assertTrue(shown.contains("1 / 8"));
            shown = game.send("click " + CLEAR, "frame", "show");
            assertEquals(Map.of(), wheel(shown), "clear empties every slot");
            assertTrue(shown.contains("0 / 8"));
        }
    }

    @Test
    void emptySlotsNeitherPlayNorUnequipAndTakeADraggedSlot() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            // Equips dance into slot 1 by double-click and stops its playback, so slot 3 is still
            // empty when clicked.
            game.send("/emotes", "frame 40", "click 421 155", "click 421 155", "click " + STOP);
            String shown = game.send("click " + SLOT3, "click " + SLOT3 + " 1", "frame", "show");
            assertFalse(shown.contains("[sound]") || shown.contains("▶ ТАНЕЦ"), shown);
            // Dragging a filled slot onto an empty one moves the emote rather than swapping it, so
            // slot 1 ends empty.
            game.send("drag " + SLOT1 + " " + SLOT3);
            assertEquals(Map.of(3, "dance"), wheel(game.send("frame", "show")));
        }
    }
}
