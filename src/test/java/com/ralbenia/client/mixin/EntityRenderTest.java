/*
 * Places a fixed set of entities and items around the player in a scripted GameSession and draws a
 * frame. The printed render lines are grouped per entity to check the draws. One test runs with
 * everything off to pin the plain draws, one turns on the hiding and culling toggles, and one
 * turns on the looks modules. Each test writes its settings before the session starts, and ids are
 * recovered from the placement output in placement order.
 */
package com.ralbenia.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The entity and item rendering mixins through the game: entities and items placed near the
 * player, a frame drawn, the printed draws read; with the settings on and off.
 */
class EntityRenderTest {
    /** A hurt, named, armoured zombie; an invisible one; an armour stand; items near, far and in the air; a far zombie. */
    private static final String[] WORLD = {
            "entity zombie 3 0 0 name=Bob hurt chest=iron_chestplate@120 head=diamond_helmet",
            "entity zombie -3 0 0 invisible chest=iron_chestplate",
            "entity armor_stand 0 0 3 legs=iron_leggings",
            "item diamond_sword+ 2 0 2", "item stick 12 0 0", "item diamond 1 3 1",
            "entity zombie 30 0 0", "tick", "key f5"};

    @TempDir
    Path dir;

    private GameSession start(String settings) throws Exception {
        // Settings are written before the session starts, so it launches with them.
        GameSession.writeSettings(dir, settings);
        return GameSession.start(dir);
    }

    /** The draws printed for each entity in the frame, by entity ("zombie#2"). */
    private static List<String> drawsOf(String frame, String entity) {
        List<String> out = new ArrayList<>();
        boolean in = false;
        for (String line : frame.split("\n")) {
            // Each entity header switches collection on only for the named entity, so its draws
            // are the lines up to the next header. The trailing space keeps zombie#2 from matching
            // zombie#20. An entity absent from the frame gives an empty list.
            if (line.startsWith("[render] entity ")) in = line.startsWith("[render] entity " + entity + " ");
            else if (in) out.add(line);
        }
        return out;
    }

    private static String id(String placed, String type, int n) {
        Matcher m = Pattern.compile("\\[entity\\] (" + type + "#\\d+)").matcher(placed);
        // Finds the (n+1)th placement line of that type, so n = 0 is the first one placed. With
        // fewer matches, group throws IllegalStateException.
        for (int i = 0; i <= n; i++) m.find();
        return m.group(1);
    }

    @Test
    void withTheSettingsOffEverythingIsDrawnAsInTheGame() throws Exception {
        try (GameSession game = start("{}")) {
            // Placing the world prints one [entity] line per entity; id reads these in placement
            // order.
            String placed = game.send(WORLD);
            String frame = game.send("frame");
            List<String> bob = drawsOf(frame, id(placed, "zombie", 0));
            // Bob's draws, in order: body, chestplate, helmet, name label and shadow.
            assertEquals(List.of("[render] model entity_cutout_no_cull[minecraft:textures/entity/zombie/zombie.png] 144 overlay b2ff0000 color ffffffff",
                    "[render] model armor_cutout_no_cull[minecraft:textures/entity/equipment/humanoid/iron.png] 144 overlay ffffffff color ffffffff",
                    "[render] model armor_cutout_no_cull[minecraft:textures/entity/equipment/humanoid/diamond.png] 144 overlay ffffffff color ffffffff",
                    "[render] label \"Bob\"", "[render] shadow radius 0.50"), bob, "vanilla red on the body only, no tint");
            assertTrue(drawsOf(frame, id(placed, "armor_stand", 0)).get(1).contains("humanoid_leggings/iron.png"), frame);
            // Index 2 is the zombie placed at x 30.
            assertTrue(frame.contains("[render] entity " + id(placed, "zombie", 2)), "far entities are drawn");
            assertTrue(frame.contains("minecraft:stick at") && frame.contains("glint["), "far items and glint are drawn");
            assertFalse(frame.contains("\"Player\"") || frame.contains("capes/") || frame.contains("Fake Player"),
                    "no own name tag, no cape, no fake player");
            // With the settings off, the stick's facing has 0.00 as its second component and its
            // height is 64 plus a fraction.
            assertTrue(frame.matches("(?s).*minecraft:stick at \\S+ 64\\.\\d+ \\S+ facing \\S+ 0\\.00 .*"), "the item stands upright and bobs");
        }
    }

    @Test
    void theOptimizationTogglesHideWhatTheyName() throws Exception {
        try (GameSession game = start("""
                {"moduleStates": {"No Armor": true, "No Armor Stands": true, "Fast Items": true, "Entity Culling": true,
                 "No Nametags": true, "No Shadows": true, "No Glint": true, "Self Nametags": true},
                 "numSettings": {"Items Cull Distance": 8, "Entity Cull Distance": 16}}""")) {
            String placed = game.send(WORLD);
            String frame = game.send("frame");
            assertEquals(List.of("[render] model entity_cutout_no_cull[minecraft:textures/entity/zombie/zombie.png] 144 overlay b2ff0000 color ffffffff"),
                    drawsOf(frame, id(placed, "zombie", 0)), "no armour, label or shadow");
            assertFalse(frame.contains("armor_stand#") || frame.contains("armor_cutout") || frame.contains("[render] label")
                    || frame.contains("[render] shadow") || frame.contains("glint["), frame);
            // Item Cull Distance 8 hides the stick placed 12 blocks out, and Entity Cull Distance
            // 16 hides the zombie at 30, while the sword placed at 2 0 2 stays.
            assertFalse(frame.contains(id(placed, "zombie", 2)) || frame.contains("minecraft:stick"), "beyond the distances");
            assertTrue(frame.contains("minecraft:diamond_sword at"), "a near item is drawn");
        }
    }

    @Test
    void playersItemsArmourAndHurtEntitiesGetTheirLooks() throws Exception {
        try (GameSession game = start("""
                {"moduleStates": {"Self Nametags": true, "Custom Cape": true, "Fake Player": true, "Item Physics": true,
                 "Armor Durability Color": true, "Atmosphere": true, "Hit Color": true},
                 "modeSettings": {"Atmosphere Mode": "Зима"}, "colorSettings": {"Hit Color": [0.3333, 1.0, 1.0]},
                 "numSettings": {"Item Scale": 2.0}}""")) {
            String placed = game.send(WORLD);
            String frame = game.send("frame");
            List<String> bob = drawsOf(frame, id(placed, "zombie", 0));
            // Hit Color replaces the plain red overlay on the body and is applied to the armour
            // too.
            assertEquals("overlay b200ff00 color ffffffff", bob.get(0).substring(bob.get(0).indexOf("overlay")), "hit colour on the body");
            // Durability colour and the winter atmosphere show in the armour's color value: the
            // chestplate placed with @120 must come out yellow, the helmet green.
            assertTrue(bob.get(1).endsWith("iron.png] 144 overlay b200ff00 color ffcfe600"), "half worn: yellow, frosted, hit colour: " + bob);
            assertTrue(bob.get(2).endsWith("diamond.png] 144 overlay b200ff00 color ff00e600"), "unworn: green, frosted: " + bob);
            List<String> invisible = drawsOf(frame, id(placed, "zombie", 1));
            // The invisible zombie's list is its chestplate plus its shadow, two draws, so size
            // less one is 1.
            assertEquals(1, invisible.size() - 1, "an invisible zombie shows only its armour (and shadow): " + invisible);

            List<String> me = drawsOf(frame, "player#1");
            // player#1 is the client's own player. The fake player is the second player header in
            // the frame, found by rewriting headers into placement lines so that id can match
            // them.
            List<String> fake = drawsOf(frame, id(frame.replace("[render] entity", "[entity]"), "player", 1));
            assertTrue(me.get(1).contains("entity_solid[ralbenia:textures/capes/lexora.png]") && me.contains("[render] label \"Player\""), me.toString());
            assertEquals(me.get(0), fake.get(0), "the fake player wears your skin");
            assertEquals(me.get(1), fake.get(1), "and your cape");

            // With Item Physics the stick faces 0 -1 0 and sits at a fixed 64.06 instead of
            // bobbing.
            assertTrue(frame.matches("(?s).*minecraft:stick at \\S+ 64\\.06 \\S+ facing 0\\.00 -1\\.00 0\\.00 size 1\\.00 .*"), "lies flat, scaled: " + frame);
            Pattern air = Pattern.compile("minecraft:diamond at \\S+ \\S+ \\S+ facing (\\S+ \\S+ \\S+)");
            Matcher before = air.matcher(frame);
            // The diamond placed at height 3 has its facing compared across a single tick.
            Matcher after = air.matcher(game.send("tick", "frame"));
            assertTrue(before.find() && after.find());
            assertNotEquals(before.group(1), after.group(1), "tumbles in the air");
        }
    }
}
