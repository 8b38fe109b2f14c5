// Stand-in for Minecraft's SkinTextures (intermediary class_8685). Components named as in yarn.
package net.minecraft;

public record class_8685(class_2960 body, class_2960 cape) {}
