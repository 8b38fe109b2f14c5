// Stand-in for Minecraft's EventLoopGroupHolder (intermediary class_12239, 1.21.11): which network transport a
// connection uses.
package net.minecraft;

public record class_12239(boolean nativeTransport) {
    /** remote */
    public static class_12239 method_75867(boolean useNativeTransport) { return new class_12239(useNativeTransport); }
}
