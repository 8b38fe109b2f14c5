/*
 * Checks the menu-background store against its real folder and config. On a fresh start it lists
 * only the seeded default. After refresh, a newly written PNG shows up while a text file beside it
 * does not. A lower-case choice resolves to the matching entry, and the string is written to
 * lexora.json exactly as it was passed.
 */
package com.ralbenia.client.gui.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.TestClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The user's menu backgrounds: listed from their folder, a default seeded, the choice kept in the config. */
class CustomBackgroundManagerTest {
    @Test
    void backgroundsAreListedTheDefaultIsSeededAndTheChoiceIsSaved() throws Exception {
        // The client is brought up before the manager is touched, because every later call reads
        // the folder or config it sets up.
        TestClient.get();
        File dir = CustomBackgroundManager.getBackgroundDir();
        List<CustomBackgroundManager.BgEntry> seeded = CustomBackgroundManager.getBackgrounds();
        assertEquals(List.of("Default_Lexora"), seeded.stream().map(e -> e.name).toList());
        // The seeded default reports 360 by 200; checking width and height as one pair shows both
        // numbers if the assertion fails.
        assertEquals(List.of(360, 200), List.of(seeded.get(0).width, seeded.get(0).height));
        assertTrue(new File(dir, "Default_Lexora.png").isFile());

        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "Aurora.png"));
        // A file that is not an image sits in the folder too, and the next assertion's two names
        // show it never becomes an entry.
        Files.writeString(dir.toPath().resolve("notes.txt"), "not an image");
        // The two new files are picked up through refresh before the list is read again.
        CustomBackgroundManager.refresh();
        assertEquals(List.of("Aurora", "Default_Lexora"), CustomBackgroundManager.getBackgrounds().stream().map(e -> e.name).toList());
        assertEquals("Aurora", CustomBackgroundManager.getSelectedBackground().name, "the first one until one is chosen");

        // The name is given in lower case, yet the lookup still lands on Default_Lexora; the
        // config line below keeps the lower-case form as passed.
        CustomBackgroundManager.setSelectedBackground("default_lexora");
        assertEquals("Default_Lexora", CustomBackgroundManager.getSelectedBackground().name);
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("lexora.json")).contains("\"SelectedCustomBg\": \"default_lexora\""));
    }
}
