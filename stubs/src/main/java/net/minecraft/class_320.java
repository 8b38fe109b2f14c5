// Stand-in for Minecraft's Session (intermediary class_320): the player name ("player.name" property, else Player).
package net.minecraft;

/**
 * Only the name is held, with no UUID or access token as in the game's Session.
 */
public class class_320 {
    private final String username = System.getProperty("player.name", "Player");

    /** getUsername */
    public String method_1676() { return username; }
}
