// Stand-in for Minecraft's Slot (intermediary class_1735): a place of a screen handler showing one stack of an
// inventory, at (x, y) inside the screen's background. A crafting slot keeps its own stack.
package net.minecraft;

public class class_1735 {
    private final class_1661 inventory;
    private final int index;
    private class_1799 own = class_1799.field_8037;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;
    /** id: the slot's number in its screen handler. */
    public int field_7874;

    public class_1735(class_1661 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getStack */
    public class_1799 method_7677() { return inventory == null ? own : inventory.method_5438(index); }

    /** setStack */
    public void method_7673(class_1799 stack) {
        if (inventory == null) own = stack;
        else inventory.method_5447(index, stack);
    }
}
