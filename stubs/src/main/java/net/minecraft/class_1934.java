// Stand-in for Minecraft's GameMode (intermediary class_1934). Constants carry yarn names.
package net.minecraft;

public enum class_1934 {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /** byIndex (yarn name): the game type number of level.dat; unknown numbers are survival. */
    public static class_1934 byIndex(int index) { return index >= 0 && index < values().length ? values()[index] : SURVIVAL; }

    /** getId: the lowercase name, e.g. "survival" */
    public String method_8381() { return name().toLowerCase(java.util.Locale.ROOT); }
}
