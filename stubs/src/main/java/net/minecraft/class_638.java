// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world the player is in.
package net.minecraft;

public class class_638 {}
