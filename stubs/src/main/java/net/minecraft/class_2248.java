// Stand-in for Minecraft's Block (intermediary class_2248): a named block with its default state. Whether its top
// face is full and whether it is an opaque full cube are given by the caller (Blocks).
package net.minecraft;

public class class_2248 {
    final String name;
    final boolean fullCube;
    final boolean opaque;
    private final class_2680 defaultState;

    public class_2248(String name, boolean fullCube, boolean opaque) {
        this.name = name;
        this.fullCube = fullCube;
        this.opaque = opaque;
        this.defaultState = new class_2680(this);
    }

    /** getDefaultState */
    public class_2680 method_9564() { return defaultState; }

    /**
     * Prints minecraft:name, where the game's Block prints Block{minecraft:name}.
     */
    @Override public String toString() { return "minecraft:" + name; }
}
