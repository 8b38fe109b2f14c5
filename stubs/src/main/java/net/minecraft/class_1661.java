// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 0-8 hotbar, 9-35 main, 36-39 armor (feet to
// head), 40 offhand; and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];
    private int selectedSlot;

    public class_1661() { Arrays.fill(stacks, class_1799.field_8037); }

    /** getSelectedSlot */
    public int method_67532() { return selectedSlot; }

    /** setSelectedSlot */
    public void method_61496(int slot) { selectedSlot = slot; }

    /** getStack */
    public class_1799 method_5438(int slot) { return stacks[slot]; }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack.method_7960() ? class_1799.field_8037 : stack; }
}
