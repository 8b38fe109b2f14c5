// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382); nothing is narrated.
package net.minecraft;

/**
 * No methods, unlike Minecraft's builder, which takes narration parts.
 */
public interface class_6382 {}
