// Stand-in for Minecraft's CookieStorage (intermediary class_9112): the cookies carried into a transfer.
package net.minecraft;

/**
 * Empty here; the game's record holds a map of cookies.
 */
public record class_9112() {}
