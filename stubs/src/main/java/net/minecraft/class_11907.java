// Stand-in for Minecraft's AbstractInput (intermediary class_11907): the click or key that pressed a widget.
package net.minecraft;

public interface class_11907 {}
