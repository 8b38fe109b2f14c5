// Stand-in for Minecraft's NbtCompound (intermediary class_2487): held as its SNBT text.
package net.minecraft;

public record class_2487(String snbt) {
    @Override public String toString() { return snbt; }
}
