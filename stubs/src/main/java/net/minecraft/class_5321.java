// Stand-in for Minecraft's RegistryKey (intermediary class_5321): the id of a registry entry.
package net.minecraft;

/**
 * One id only; Minecraft's key also holds its registry's id.
 */
public record class_5321<T>(class_2960 method_29177) {}
