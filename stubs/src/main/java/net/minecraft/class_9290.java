// Stand-in for Minecraft's LoreComponent (intermediary class_9290): the lore lines of a stack.
package net.minecraft;

import java.util.List;

/**
 * Only the plain lines; the game's record also keeps styled lines.
 */
public record class_9290(List<class_2561> comp_2400) {}
