// Stand-in for Minecraft's LevelSummary (intermediary class_34): what the world list shows of one world.
package net.minecraft;

import java.nio.file.Path;

public record class_34(String name, String displayName, long lastPlayed, class_1934 gameMode, boolean hardcore, Path iconPath) {
    /** getName: the world's folder */
    public String method_248() { return name; }

    /** getDisplayName: the level name, or the folder when it has none */
    public String method_252() { return displayName == null || displayName.isEmpty() ? name : displayName; }

    /** isHardcore */
    public boolean method_257() { return hardcore; }

    /** getGameMode */
    public class_1934 method_247() { return gameMode; }

    /** getIconPath */
    public Path method_27020() { return iconPath; }
}
