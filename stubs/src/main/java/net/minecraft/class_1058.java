// Stand-in for Minecraft's Sprite (intermediary class_1058): a region of a texture atlas (a parameter type only).
package net.minecraft;

public class class_1058 {}
