// Stand-in for Minecraft's ItemCooldownManager (intermediary class_1796): cooldowns per item, counted in player
// ticks. set and update are the yarn names (the mod names neither).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> ends = new HashMap<>();
    private int tick;

    /** isCoolingDown */
    public boolean method_7904(class_1799 stack) { return ends.getOrDefault(stack.method_7909(), 0) > tick; }

    public void set(class_1799 stack, int ticks) { ends.put(stack.method_7909(), tick + ticks); }

    public void update() { tick++; }
}
