// Stand-in for Minecraft's GameOptions (intermediary class_315): read from options.txt in the game folder as the
// game does (only attackIndicator: 0 off, 1 crosshair, 2 hotbar; the game's default is the crosshair); the camera
// perspective (F5 cycles it).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Unlike the game's options, these are only read. Nothing here ever writes options.txt back, so
 * the perspective and the other values are lost when the game closes.
 */
public class class_315 {
    /** hudHidden */
    public boolean field_1842;
    private final class_7172<class_4061> attackIndicator;
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_315() {
        class_4061 indicator = class_4061.field_18152;
        Path file = FabricLoader.getInstance().getGameDir().resolve("options.txt");
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    if (line.startsWith("attackIndicator:")) indicator = class_4061.values()[Integer.parseInt(line.substring(16).strip())];
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("options.txt not read: " + e);
        }
        attackIndicator = new class_7172<>(indicator);
    }

    /** getFov: the game's default, 70 degrees. */
    public class_7172<Integer> method_41808() { return fov; }

    /** getViewDistance: the game's default, 12 chunks. */
    public class_7172<Integer> method_42503() { return viewDistance; }

    /** shouldUseNativeTransport: off in this stand-in (plain sockets). */
    public boolean method_1639() { return false; }

    /** getAttackIndicator */
    public class_7172<class_4061> method_42565() { return attackIndicator; }

    /** getPerspective */
    public class_5498 method_31044() { return perspective; }

    /** setPerspective */
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
