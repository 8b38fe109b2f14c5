// Stand-in for Minecraft's UpdateSelectedSlotC2SPacket (intermediary class_2868).
package net.minecraft;

public record class_2868(int slot) implements class_2596<Object> {
    @Override public String toString() { return "UpdateSelectedSlot " + slot; }
}
