// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): slot clicks and item use happen
// on the client as in the game and are sent; the selected hotbar slot is sent when it changed; attacks are sent (the
// server's answer is not invented). Not final: the mod checks it against a mixin interface.
package net.minecraft;

public class class_636 {
    private final class_310 client;
    private int lastSelectedSlot;
    /** currentBreakingPos */
    private class_2338 field_3714;
    /** currentBreakingProgress */
    private float field_3715;

    public class_636(class_310 client) { this.client = client; }

    private void send(class_2596<?> packet) { client.method_1562().method_52787(packet); }

    /** getCurrentGameMode: survival */
    public class_1934 method_2920() { return class_1934.field_9215; }

    /** tick */
    public void method_2927() { method_2911(); }

    /** syncSelectedSlot */
    private void method_2911() {
        int slot = client.field_1724.method_31548().method_67532();
        if (slot != lastSelectedSlot) {
            lastSelectedSlot = slot;
            send(new class_2868(slot));
        }
    }

    /** clickSlot */
    public void method_2906(int syncId, int slotId, int button, class_1713 action, class_1657 player) {
        if (syncId != player.field_7512.field_7763) return;
        player.field_7512.method_7593(slotId, button, action, player);
        send(new class_2596.Described("ClickSlot " + syncId + " " + slotId + " " + button + " " + action));
    }

    /** interactItem: an ender pearl or a wind charge is thrown (20 or 10 ticks of cooldown, one fewer). */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        method_2911();
        send(new class_2596.Described("PlayerInteractItem " + hand));
        class_1799 stack = hand == class_1268.field_5808 ? player.method_6047() : player.method_6079();
        if (stack.method_7960() || player.method_7357().method_7904(stack)) return class_1269.field_5811;
        // Only these two items do anything here and no projectile is spawned; the game runs each
        // item's own use.
        int cooldown = stack.method_31574(class_1802.field_8634) ? 20 : stack.method_31574(class_1802.field_49098) ? 10 : 0;
        if (cooldown == 0) return class_1269.field_5811;
        player.method_7357().set(stack, cooldown);
        stack.method_7934(1);
        return class_1269.field_5812;
    }

    /** attackEntity */
    public void method_2918(class_1657 player, class_1297 target) {
        method_2911();
        // Only the packet is sent; Minecraft's attackEntity also runs the player's attack and
        // resets the attack cooldown.
        send(new class_2596.Described("PlayerInteractEntity attack " + target + " sneaking=" + player.method_5715()));
    }
}
