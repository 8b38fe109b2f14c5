/*
 * Drives the title screen's arc of server and world cards through console clicks, keys, drags and
 * scrolls. It checks both the printed frame and the files it edits. servers and world write
 * servers.dat and level.dat before a session starts, and saved reads servers.dat back after
 * actions. x finds where a card's text is drawn, to tell which card sits near the centre x of 427.
 * Coordinates are fixed screen points: add, direct connect and Назад sit at y 454, and the
 * selected card's buttons at y 395. Most steps wait and draw a frame before anything is shown.
 */
package com.ralbenia.client.gui.main_menu.arc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The title screen's arc of servers and worlds, driven as a player would through the console. */
class ArcMenuTest {
    /**
     * Opens the servers arc from the title screen with the click at (427, 192); OPEN_WORLDS
     * differs only in clicking (427, 168).
     */
    private static final String[] OPEN_SERVERS = {"title", "frame", "click 427 192", "frame", "wait 900", "frame", "show"};
    private static final String[] OPEN_WORLDS = {"title", "frame", "click 427 168", "frame", "wait 900", "frame", "show"};
    private static final String SETTLE = "wait 800";

    @TempDir
    Path dir;

    private void servers(String... nameAndIp) throws Exception {
        // Arguments come in name, address pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the missing address.
        ListBinaryTag.Builder<CompoundBinaryTag> list = ListBinaryTag.builder(BinaryTagTypes.COMPOUND);
        for (int i = 0; i < nameAndIp.length; i += 2) {
            list.add(CompoundBinaryTag.builder().putString("name", nameAndIp[i]).putString("ip", nameAndIp[i + 1]).build());
        }
        // Both this write and the read in saved pass no compression argument, while level.dat
        // below uses GZIP both ways.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("servers", list.build()).build(), dir.resolve("servers.dat"));
    }

    private List<CompoundBinaryTag> saved() throws Exception {
        return BinaryTagIO.unlimitedReader().read(dir.resolve("servers.dat")).getList("servers", BinaryTagTypes.COMPOUND)
                .stream().map(t -> (CompoundBinaryTag) t).toList();
    }

    private void world(String folder, String name, long lastPlayed) throws Exception {
        Files.createDirectories(dir.resolve("saves").resolve(folder));
        // The card lists GameType 1 as creative. The rename below shows that alpha, with the later
        // LastPlayed, is the card first in the centre.
        CompoundBinaryTag data = CompoundBinaryTag.builder().putString("LevelName", name).putInt("GameType", 1)
                .putLong("LastPlayed", lastPlayed).build();
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(),
                dir.resolve("saves").resolve(folder).resolve("level.dat"), BinaryTagIO.Compression.GZIP);
    }

    /** The left edge of the text drawn with this string, or -1. */
    private static int x(String shown, String text) {
        // The pattern must match a drawn line's whole text, so a longer text that starts with the
        // same words is not taken; only the first match counts.
        Matcher m = Pattern.compile("text (-?\\d+) (-?\\d+) " + Pattern.quote(text) + "\n").matcher(shown);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void serversAreListedAddedEditedDeletedAndLaunched() throws Exception {
        servers("Лобби", "127.0.0.1:1");
        try (GameSession game = GameSession.start(dir)) {
            String listed = game.send(OPEN_SERVERS) + game.send(SETTLE);
            assertTrue(listed.contains("Лобби") && listed.contains("127.0.0.1:1"), listed);
            assertTrue(listed.contains("[ping] 127.0.0.1:1: Can't connect to server"), "no answer is made up");

            // Opens the add form, types the name and address, turns on the resource pack row at
            // (300, 278) and saves at (350, 334). The new server is appended after Лобби.
            game.send("click 457 454", "frame", "wait 400", "frame", "click 300 184", "type Второй", "click 300 234",
                    "type 127.0.0.1:2", "click 300 278", "click 350 334", "frame", "wait 1000", "frame");
            assertEquals(List.of("Лобби", "Второй"), saved().stream().map(s -> s.getString("name")).toList());
            assertTrue(saved().get(1).getBoolean("acceptTextures"), "the pack row was turned to Включено");
            int added = x(game.send("show"), "Второй");
            // Leaves with Назад, reopens the arc, scrolls one card along to Второй and waits long
            // enough for it to reach full size. Its x must then match the first measure within 1
            // px.
            int reopened = x(game.send("click 566 454", "frame", SETTLE, "frame", "click 427 192", "frame", SETTLE, "frame",
                    "scroll 427 300 -1", "frame", "wait 1500", "frame", "show"), "Второй");
            assertEquals(reopened, added, 1, "the added card grows to its full size");

            // Selects the centre card and opens its edit form. The key with modifier 2 is Ctrl+A,
            // per the assertion message.
            game.send("click 427 297", "frame", "wait 300", "frame", "click 427 395", "frame", "wait 400", "frame",
                    "key a 2", "type Основной", "key enter", "frame", SETTLE, "frame");
            assertEquals("Основной", saved().get(1).getString("name"), "Ctrl+A and typing replaced the name");

            String launched = game.send("click 339 395", "frame", "show");
            assertTrue(launched.contains("[connect] 127.0.0.1:2 (Основной)") && launched.contains("screen: net.minecraft.class_412"), launched);
        }
    }

    @Test
    void pastingOverSelectedTextReplacesIt() throws Exception {
        servers("Лобби", "127.0.0.1:1");
        try (GameSession game = GameSession.start(dir)) {
            game.send(OPEN_SERVERS);
            // Fills the clipboard first, then selects all and pastes, so the old name is replaced
            // rather than added to.
            game.send("click 427 297", "frame", "wait 300", "frame", "click 427 395", "frame", "wait 400", "frame",
                    "clipboard Основной", "key a 2", "key v 2", "key enter", "frame");
            assertEquals("Основной", saved().get(0).getString("name"), "Ctrl+A and Ctrl+V replaced the name");
        }
    }

    @Test
    void theFormsRefuseEmptyFieldsAndDeletingAsksFirst() throws Exception {
        servers("Лобби", "127.0.0.1:1");
        try (GameSession game = GameSession.start(dir)) {
            game.send(OPEN_SERVERS);
            // Saving the empty add form reports only the missing name; once a name is typed, only
            // the address error remains.
            String noName = game.send("click 457 454", "frame", "wait 400", "frame", "click 350 334", "wait 200", "frame", "show");
            assertTrue(noName.contains("Введите название"), noName);
            String noAddress = game.send("click 300 184", "type Без адреса", "click 350 334", "wait 200", "frame", "show");
            assertTrue(noAddress.contains("Введите адрес сервера") && !noAddress.contains("Введите название"), noAddress);
            assertEquals(1, saved().size(), "nothing was saved");

            // The direct connect form at (318, 454) has its own empty-address error, raised from
            // its button at (350, 428).
            String noIp = game.send("key escape", "frame", SETTLE, "frame", "click 318 454", "frame", "wait 400", "frame",
                    "click 350 428", "wait 200", "frame", "show");
            assertTrue(noIp.contains("Введите адрес"), noIp);

            String asked = game.send("key escape", "frame", SETTLE, "frame", "click 427 297", "frame", "wait 300", "frame",
                    "click 515 395", "frame", "wait 400", "frame", "show");
            assertTrue(asked.contains("Удалить сервер?") && asked.contains("«Лобби»") && asked.contains("Это действие необратимо."), asked);
            // (500, 285) cancels the confirmation and (350, 285) confirms it; servers.dat changes
            // only on the confirmed delete.
            game.send("click 500 285", "frame", SETTLE, "frame");
            assertEquals(1, saved().size(), "cancelled: the server stays");
            String deleted = game.send("click 515 395", "frame", "wait 400", "frame", "click 350 285", "frame", SETTLE, "frame", "show");
            assertTrue(saved().isEmpty(), "confirmed: the server is gone");
            assertTrue(deleted.contains("Список серверов пуст"), deleted);
        }
    }

    @Test
    void connectingByIpShowsTheModsLoadingScreenWithCancelUnderIt() throws Exception {
        try (GameSession game = GameSession.start(dir)) {
            game.send(OPEN_SERVERS);
            // Enter submits the typed address, which is logged as Direct Connect.
            String connecting = game.send("click 318 454", "frame", "wait 400", "frame", "type 127.0.0.1:25599", "key enter",
                    "frame", "wait 300", "frame", "show", "show draws");
            assertTrue(connecting.contains("[connect] 127.0.0.1:25599 (Direct Connect)") && connecting.contains("screen: net.minecraft.class_412"), connecting);
            assertTrue(connecting.contains("lexora.") && connecting.contains("Подключение\n") && connecting.contains("Connecting to the server..."), connecting);
            assertTrue(connecting.contains("pipeline/smoke_menu indices=6 uniforms=SmokeMenuConfig"), "the smoke background");
            Matcher cancel = Pattern.compile("text (\\d+) (\\d+) Cancel").matcher(connecting);
            // Cancel's text must have a y greater than 285, placing it under the progress bar.
            assertTrue(cancel.find() && Integer.parseInt(cancel.group(2)) > 285, "Cancel sits under the progress bar:\n" + connecting);
            assertTrue(game.send("click 427 300", "frame", "show").contains("screen: net.minecraft.class_442"), "Cancel goes back");
        }
    }

    @Test
    void worldsAreListedRenamedDeletedAndStarted() throws Exception {
        world("alpha", "Мир Альфа", 2000);
        world("beta", "Beta World", 1000);
        try (GameSession game = GameSession.start(dir)) {
            String listed = game.send(OPEN_WORLDS);
            assertTrue(listed.contains("Мир Альфа") && listed.contains("creative • alpha") && listed.contains("Beta World"), listed);

            String renamed = game.send("click 427 297", "frame", "wait 300", "frame", "click 427 395", "frame", "wait 400", "frame",
                    "key a 2", "type Альфа 2", "key enter", "frame", SETTLE, "frame", "show");
            CompoundBinaryTag level = BinaryTagIO.unlimitedReader().read(dir.resolve("saves/alpha/level.dat"), BinaryTagIO.Compression.GZIP);
            assertEquals("Альфа 2", level.getCompound("Data").getString("LevelName"));
            assertTrue(renamed.contains("Альфа 2") && !renamed.contains("Мир Альфа"), "no ghost of the old card:\n" + renamed);

            // The right arrow moves to beta, which is then deleted through the confirmation. Key
            // left and Enter later return to alpha and start it.
            game.send("key right", "frame", "wait 300", "frame", "click 515 395", "frame", "wait 400", "frame", "click 350 285",
                    "frame", SETTLE, "frame");
            assertFalse(Files.exists(dir.resolve("saves/beta")), "the world's folder is deleted");

            String started = game.send("key left", "key enter", "frame", "show");
            assertTrue(started.contains("[world] start alpha") && started.contains("screen: none"), started);
        }
    }

    @Test
    void dragScrollArrowsAndEscapeMoveThroughTheArc() throws Exception {
        servers("Один", "127.0.0.1:1", "Два", "127.0.0.1:2", "Три", "127.0.0.1:3");
        try (GameSession game = GameSession.start(dir)) {
            game.send(OPEN_SERVERS);
            String dragged = game.send("drag 600 120 300 120", "frame", SETTLE, "frame", "show");
            // A 300 px drag to the left from x 600 moves two cards along, so Три lands between x
            // 380 and 440. A scroll of 1 then moves back one card to Два.
            assertTrue(x(dragged, "Три") > 380 && x(dragged, "Три") < 440, "a drag of 300 px moved two cards:\n" + dragged);
            String scrolled = game.send("scroll 427 300 1", "frame", SETTLE, "frame", "show");
            assertTrue(x(scrolled, "Два") > 380 && x(scrolled, "Два") < 440, scrolled);

            String edit = game.send("key left", "frame", "wait 300", "frame", "click 427 395", "frame", "wait 400", "frame", "show");
            assertTrue(edit.contains("Изменить сервер") && edit.contains("Один"), "the arrow selected the card and its buttons work:\n" + edit);
            // Three Escapes, each followed by a frame, step out of the edit form and the arc and
            // back to the title screen.
            String back = game.send("key escape", "frame", "key escape", "frame", "key escape", "frame", SETTLE, "frame", "show");
            assertTrue(back.contains("Singleplayer") && !back.contains("Один"), "Escape stepped back to the title screen:\n" + back);

            // The reopened arc has Один in the centre, and Enter connects to it.
            String open = game.send("click 427 192", "frame", SETTLE, "frame", "click 427 297", "key enter", "frame", "show");
            assertTrue(open.contains("[connect] 127.0.0.1:1 (Один)"), open);
            // (427, 300) is Cancel on the connecting screen, as the previous test shows, and (566,
            // 454) is Назад, which closes the arc.
            String cancelled = game.send("click 427 300", "frame", "click 566 454", "frame", SETTLE, "frame", "show");
            assertTrue(cancelled.contains("screen: net.minecraft.class_442") && cancelled.contains("Multiplayer"), "Назад closed the arc:\n" + cancelled);
        }
    }
}
