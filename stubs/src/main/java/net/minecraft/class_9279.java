// Stand-in for Minecraft's NbtComponent (intermediary class_9279): a stack's custom data.
package net.minecraft;

/**
 * copyNbt returns the stored compound itself, where the game returns a copy.
 */
public record class_9279(class_2487 nbt) {
    /** copyNbt */
    public class_2487 method_57461() { return nbt; }
}
