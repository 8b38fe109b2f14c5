// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); only passed to command callbacks.
package net.minecraft;

/**
 * Empty here; the game's interface offers registry lookups.
 */
public interface class_7157 {}
