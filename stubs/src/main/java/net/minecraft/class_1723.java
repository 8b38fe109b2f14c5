// Stand-in for Minecraft's PlayerScreenHandler (intermediary class_1723): the player's own inventory screen, sync id
// 0. Slots: 0 crafting result, 1-4 crafting grid, 5-8 armor (head to feet), 9-35 main inventory, 36-44 hotbar,
// 45 offhand, at the game's positions.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(0);
        addSlot(new class_1735(null, 0, 154, 28));
        for (int i = 0; i < 4; i++) addSlot(new class_1735(null, 0, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) addSlot(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(inventory, i, 8 + i * 18, 142));
        addSlot(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    protected int slotOf(int inventoryIndex) { return inventoryIndex == 40 ? 45 : 36 + inventoryIndex; }

    @Override
    protected int[] quickMoveTargets(int slot) {
        // Slots 0-8 and 45 move only into the hotbar here; the game moves them into slots 9 to 44.
        int from = slot >= 36 && slot < 45 ? 9 : 36;
        int to = slot >= 36 && slot < 45 ? 36 : 45;
        int[] targets = new int[to - from];
        for (int i = 0; i < targets.length; i++) targets[i] = from + i;
        return targets;
    }
}
