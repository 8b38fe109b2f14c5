// Stand-in for Minecraft's PlayerSkinType (intermediary class_7920). Constants named as in yarn.
package net.minecraft;

public enum class_7920 { SLIM, WIDE }
