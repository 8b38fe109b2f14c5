// Stand-in for Minecraft's Packet (intermediary class_2596): what the client sends; printed by the network handler.
package net.minecraft;

public interface class_2596<T> {
    /** A packet of the game's that the mod never names, printed by its description. */
    record Described(String text) implements class_2596<Object> {
        @Override public String toString() { return text; }
    }
}
