/*
 * Drives the Figura avatar catalogue through /figura with Figura itself absent, reading chat lines
 * and the saved config file. The first test builds an avatars folder with an avatar.json avatar, a
 * bbmodel-only avatar and a plain folder. It adds a zip on the desktop of a redirected user.home,
 * then checks listing, import, equip, toggle and clear. A restart on the same directory must
 * restore the choice. The second test checks the defaults with no config and a Figura jar in mods.
 */
package com.ralbenia.client.figura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Figura avatar catalogue through /figura, with Figura itself not installed. */
class FiguraManagerTest {
    private static final String NO_FIGURA = "Установите совместимую с 1.21.11 версию Figura вручную в папку mods.";

    @TempDir
    Path dir;

    private Path config() {
        return dir.resolve("config/lexora_figura.json");
    }

    private String equipped() throws Exception {
        return Files.readString(config());
    }

    @Test
    void avatarsAreCataloguedEquippedAndKeptAcrossARestart() throws Exception {
        // Only folders holding avatar.json or a .bbmodel are expected in the list; notes, which
        // holds only a text file, must be left out.
        Path avatars = Files.createDirectories(dir.resolve("figura/avatars"));
        Files.createDirectories(avatars.resolve("knight"));
        Files.writeString(avatars.resolve("knight/avatar.json"), "{\"name\": \"Knight\", \"authors\": [\"A\", \"B\"]}");
        // Any PNG serves as the icon. The listing then ends the knight line with a
        // ralbenia:figura_ texture, which the robot line lacks.
        Files.copy(FiguraManagerTest.class.getResourceAsStream("/assets/ralbenia/textures/emotes/bow.png"), avatars.resolve("knight/icon.png"));
        Files.createDirectories(avatars.resolve("robot"));
        Files.writeString(avatars.resolve("robot/robot.bbmodel"), "{}");
        Files.createDirectories(avatars.resolve("notes"));
        Files.writeString(avatars.resolve("notes/readme.txt"), "not an avatar");
        Path home = dir.resolve("home");
        try (OutputStream out = Files.newOutputStream(Files.createDirectories(home.resolve("Desktop/модели")).resolve("pack.zip"));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            // The zip's avatar sits two folders deep and uses the singular author key, which the
            // listing shows in parentheses just as it shows authors.
            zip.putNextEntry(new ZipEntry("pack/wizard/avatar.json"));
            zip.write("{\"name\": \"Wizard\", \"author\": \"Merlin\"}".getBytes(StandardCharsets.UTF_8));
        }

        // The extra argument points user.home into the temporary folder so the desktop zip is
        // found there; /figura is sent only after a 500 ms wait.
        try (GameSession game = GameSession.start(dir, "user.home=" + home)) {
            String listed = game.send("wait 500", "/figura", "frame", "show");
            assertTrue(listed.contains("[chat]   classic — Classic ralbenia:figura_"), "the bundled avatar is installed:\n" + listed);
            assertTrue(listed.contains("[chat]   knight — Knight (A, B) ralbenia:figura_"), listed);
            assertTrue(listed.contains("[chat]   robot — robot\n"), "an avatar without an icon");
            assertTrue(listed.contains("[chat]   wizard — Wizard (Merlin)"), "the desktop zip is imported");
            assertFalse(listed.contains("notes"));
            assertTrue(Files.isRegularFile(avatars.resolve("classic/avatar.json")) && Files.isRegularFile(avatars.resolve("wizard/avatar.json")));
            assertTrue(listed.contains(NO_FIGURA), "without Figura it asks for it");

            assertTrue(game.send("/figura equip knight", "frame", "show").contains("Мод Figura не загружен в игре"));
            assertEquals("{\"equippedAvatarId\":\"knight\"}", equipped());
            // Toggle is given the display name Knight, yet it clears the equipped id knight.
            game.send("/figura toggle Knight");
            assertEquals("{\"equippedAvatarId\":\"\"}", equipped(), "toggling the equipped avatar clears it");
            game.send("/figura toggle robot");
            assertEquals("{\"equippedAvatarId\":\"robot\"}", equipped());
            assertTrue(game.send("/figura folder").contains("[open] " + avatars.toAbsolutePath()));
        }
        try (GameSession game = GameSession.start(dir, "user.home=" + home)) {
            // The ✔ marks the equipped avatar, read back from the config the first session wrote.
            assertTrue(game.send("wait 500", "/figura").contains("[chat] ✔ robot — robot"), "the saved avatar is equipped again");
            game.send("/figura clear");
            assertEquals("{\"equippedAvatarId\":\"\"}", equipped());
        }
    }

    @Test
    void withoutAConfigNothingIsEquippedAnUnknownAvatarIsNotSavedAndAFiguraJarEndsTheHint() throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        // An empty file with a Figura jar name in mods is enough to remove the install hint.
        Files.writeString(dir.resolve("mods/figura-0.1.5.jar"), "");
        try (GameSession game = GameSession.start(dir, "user.home=" + dir.resolve("home"))) {
            String listed = game.send("wait 500", "/figura", "/figura equip nobody", "frame", "show");
            assertTrue(listed.contains("[chat]   classic — Classic") && !listed.contains("✔"), listed);
            assertFalse(listed.contains(NO_FIGURA) || listed.contains("Мод Figura не загружен"), listed);
            // Equipping an unknown id writes no config at all.
            assertFalse(Files.exists(config()));
        }
    }
}
