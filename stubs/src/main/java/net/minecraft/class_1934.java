// Stand-in for Minecraft's GameMode (intermediary class_1934). Constants the mod does not name carry yarn names.
package net.minecraft;

public enum class_1934 {
    /** SURVIVAL */
    field_9215("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    /** SPECTATOR */
    field_9219("spectator");

    private final String id;

    class_1934(String id) { this.id = id; }

    /** byIndex (yarn name): the game type number of level.dat; unknown numbers are survival. */
    public static class_1934 byIndex(int index) { return index >= 0 && index < values().length ? values()[index] : field_9215; }

    /** getId: the lowercase name, e.g. "survival" */
    public String method_8381() { return id; }
}
