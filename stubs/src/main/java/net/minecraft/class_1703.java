// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the slots of an open container and the stack on
// the cursor; a slot click changes them as the game does on the client (pick up/put down, shift-click between the
// hotbar and the rest, swap with a hotbar slot or the offhand).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    /** syncId */
    public final int field_7763;
    /** slots */
    public final List<class_1735> field_7761 = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;

    protected class_1703(int syncId) { this.field_7763 = syncId; }

    protected void addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
    }

    /** getSlot */
    public class_1735 method_7611(int index) { return field_7761.get(index); }

    /** The screen slot that shows this player inventory index (hotbar 0-8, then the offhand 40). */
    protected abstract int slotOf(int inventoryIndex);

    /** The slots a shift-click moves this slot's stack into. */
    protected abstract int[] quickMoveTargets(int slot);

    /** onSlotClick */
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 stack = slot.method_7677();
        switch (action) {
            // Pickup swaps the slot and the cursor whatever the button, unlike the game, where
            // equal stacks merge and a right click moves part of one.
            case field_7790 -> {
                slot.method_7673(cursor);
                cursor = stack;
            }
            case field_7791 -> {
                class_1735 other = field_7761.get(slotOf(button == 40 ? 40 : button));
                slot.method_7673(other.method_7677());
                other.method_7673(stack);
            }
            case field_7794 -> {
                for (int target : quickMoveTargets(slotIndex)) {
                    if (stack.method_7960()) break;
                    // Only an empty target takes the stack; the game first tops up matching
                    // stacks.
                    if (field_7761.get(target).method_7677().method_7960()) {
                        field_7761.get(target).method_7673(stack);
                        slot.method_7673(class_1799.field_8037);
                        break;
                    }
                }
            }
        }
    }
}
