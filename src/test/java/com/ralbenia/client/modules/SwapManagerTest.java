/*
 * Drives the item-use binds through a game session and checks, for each path, the packets the
 * client sends and the notification text drawn. packets() keeps only the [packet] lines of one
 * send, so each assertion compares that send's packets in order. The first test walks one session
 * through several cases: the item missing, the item in hand or offhand, the pearl cooldown, the
 * item in the hotbar (slot switch, use, switch back a tick later), the item in the inventory
 * (sprint stop, swap click, use, swap back, screen close) and a third bind. The second test checks
 * that a screen opened mid-swap undoes the swap.
 */
package com.ralbenia.client.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wind charge, pearl (on mouse button 4) and FT item binds: the packets each path sends, and the notifications. */
class SwapManagerTest {
    @TempDir
    Path dir;

    private static List<String> packets(String out) {
        // substring(9) drops the 9-character "[packet] " prefix; output from any other source is
        // left out.
        return out.lines().filter(l -> l.startsWith("[packet] ")).map(l -> l.substring(9)).toList();
    }

    @Test
    void windChargeAndPearlBindsUseTheItemFromHandHotbarAndInventory() throws Exception {
        // 82 and 86 are the GLFW key codes pressed below by key r and key v. -1003 is the bind the
        // click 0 0 3 lines trigger.
        GameSession.writeSettings(dir, """
                {"moduleBinds": {"Mace Wind Charge Action": 82, "Click Action Pearl Action": -1003, "FT Снежок Заморозки Action": 86}}""");
        try (GameSession game = GameSession.start(dir)) {
            String missing = game.send("key r", "tick", "frame", "show");
            assertEquals(List.of(), packets(missing));
            // The notification is expected as a title line followed by a message line, in the
            // shown text.
            assertTrue(missing.matches("(?s).*text \\d+ 13 Ошибка\n  text \\d+ 26 Заряд ветра не найден!\n.*"), missing);

            assertEquals(List.of("PlayerInteractItem MAIN_HAND", "HandSwing MAIN_HAND"), packets(game.send("give 0 wind_charge*4", "key r", "tick")));
            // The item was given to slot 40 and goes out as an OFF_HAND use, so slot 40 is the
            // offhand here.
            assertEquals(List.of("PlayerInteractItem OFF_HAND", "HandSwing OFF_HAND"), packets(game.send("give 40 ender_pearl*2", "click 0 0 3", "tick")));
            String cooling = game.send("click 0 0 3", "frame", "show");
            assertEquals(List.of(), packets(cooling));
            assertTrue(cooling.contains("Кулдаун\n") && cooling.contains("Эндер-жемчуг на перезарядке!\n"), cooling);

            // Sugar in hand, charges only in hotbar slot 3 and an empty offhand force the hotbar
            // path. The 20 ticks also let the pearl cooldown run out before the pearl is used
            // again.
            game.send("give 0 sugar", "give 3 wind_charge*4", "give 40 air", "tick 20");
            assertEquals(List.of("UpdateSelectedSlot 3", "PlayerInteractItem MAIN_HAND", "HandSwing MAIN_HAND"), packets(game.send("key r")));
            // The switch back to slot 0 comes one tick after the use, not in the same send.
            assertEquals(List.of("UpdateSelectedSlot 0"), packets(game.send("tick")));

            game.send("give 20 ender_pearl*4", "hold w", "hold left_control", "tick");
            assertTrue(packets(game.send("click 0 0 3")).contains("ClientCommand STOP_SPRINTING"));
            // Sprinting is stopped before the inventory path runs. Slot 20 is swapped into the
            // hand, used, swapped back, and the inventory screen is closed, all within the 5
            // ticks.
            assertEquals(List.of("ClientCommand STOP_SPRINTING", "ClickSlot 0 20 0 SWAP", "PlayerInteractItem MAIN_HAND", "HandSwing MAIN_HAND",
                    "ClickSlot 0 20 0 SWAP", "CloseHandledScreen 0"), packets(game.send("release w", "release left_control", "tick 5")));

            assertEquals(List.of("UpdateSelectedSlot 5", "PlayerInteractItem MAIN_HAND", "HandSwing MAIN_HAND", "UpdateSelectedSlot 0"),
                    packets(game.send("give 5 snowball*4", "key v")));
        }
    }

    @Test
    void aScreenOpeningMidSwapPutsTheItemBack() throws Exception {
        GameSession.writeSettings(dir, "{\"moduleBinds\": {\"Mace Wind Charge Action\": 82}}");
        try (GameSession game = GameSession.start(dir)) {
            // The charge sits only in inventory slot 21, so the bind starts with a swap click.
            assertEquals(List.of("ClickSlot 0 21 0 SWAP"), packets(game.send("give 21 wind_charge*2", "key r")));
            String aborted = game.send("key e", "frame", "show");
            // Opening the inventory mid-swap sends the same swap again, which puts the item back,
            // and then closes the screen.
            assertEquals(List.of("ClickSlot 0 21 0 SWAP", "CloseHandledScreen 0"), packets(aborted));
            assertTrue(aborted.contains("screen: none"));
            assertTrue(game.send("key e", "wait 300", "frame", "show").contains("item 401 259 minecraft:wind_charge"), "the charge is back in its slot");
        }
    }
}
