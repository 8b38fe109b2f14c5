// Stand-in for Minecraft's MouseInput (intermediary class_11910): button and modifiers. Components named as in yarn.
package net.minecraft;

public record class_11910(int button, int modifiers) {}
