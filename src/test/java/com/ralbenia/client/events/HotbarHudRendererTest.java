/*
 * Starts a session with the custom hotbar, helper binds and saturation modules on and two action
 * binds set, and gives items to slots 0, 2 and 40. The printed frame must then show the vanilla
 * hotbar and hearts replaced, the cartoon bars, the slot labels and the helper row. Selecting slot
 * 3 and pressing the bound key then shows the cooldown panel and the wind charge leaving the
 * helper row.
 */
package com.ralbenia.client.events;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD with the custom hotbar, cartoon status bars, helper-binds row and the saturation pass turned on. */
class HotbarHudRendererTest {
    @TempDir
    Path dir;

    @Test
    void customHotbarCartoonBarsAndHelperBindsReplaceTheVanillaHud() throws Exception {
        GameSession.writeSettings(dir, """
                {"moduleStates": {"Hotbar": true, "HelperBinds": true, "Saturation ++": true},
                 "moduleBinds": {"Mace Wind Charge Action": 82, "Click Action Pearl Action": 67}}""");
        Files.writeString(dir.resolve("options.txt"), "attackIndicator:2\n");
        try (GameSession game = GameSession.start(dir)) {
            // Slot 40's golden apple is drawn at the offhand position beside the F label.
            String hud = game.send("give 0 ender_pearl*16", "give 2 wind_charge*8", "give 40 golden_apple", "frame 60", "show");
            assertFalse(hud.contains("minecraft:hud/hotbar"), "the vanilla hotbar is replaced:\n" + hud);
            // Vanilla hearts are 9x9 images and the cartoon bar's hearts are 7x7, so only the size
            // tells them apart.
            assertFalse(hud.matches("(?s).*image \\d+ \\d+ 9 9 minecraft:hud/heart/full.*"), "the vanilla hearts are hidden");
            assertTrue(hud.contains("image 335 446 7 7 minecraft:hud/heart/full") && hud.contains("text 407 446 20"), "cartoon health bar");
            assertTrue(hud.contains("text 345 457 1") && hud.contains("text 505 457 9") && hud.contains("text 314 457 F"), "slot numbers and offhand");
            assertTrue(hud.contains("item 339 459 minecraft:ender_pearl") && hud.contains("item 307 460 minecraft:golden_apple"));
            assertTrue(hud.contains("Заряд ветра") && hud.contains("text 273 207 R") && hud.contains("Жемчуг"), "helper binds row");
            assertFalse(hud.contains("item 528 458"), "no attack cooldown yet");

            String cooling = game.send("key 3", "frame", "show");
            assertTrue(cooling.contains("item 528 458 minecraft:wind_charge"), "attack cooldown panel with the main hand item");
            assertTrue(game.send("show draws").contains("post_saturation indices=3 uniforms=SaturationConfig"), "saturation pass");

            // R is the wind charge's key in the helper row. Pressing it starts that item's
            // cooldown, and the row drops it while the pearl stays.
            String thrown = game.send("key r", "frame 20", "show");
            assertFalse(thrown.contains("Заряд ветра"), "an item on cooldown leaves the row:\n" + thrown);
            assertTrue(thrown.contains("Жемчуг"));
        }
    }
}
