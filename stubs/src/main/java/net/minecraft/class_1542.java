// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack with its bobbing offset.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;
    /** uniqueOffset: the phase of the bobbing and spin, random per item as in the game */
    public final float field_7203 = (float) (Math.random() * Math.PI * 2.0);

    public class_1542(class_1799 stack) {
        super(UUID.randomUUID(), "item");
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() { return stack; }
}
