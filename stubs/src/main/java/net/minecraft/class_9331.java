// Stand-in for Minecraft's ComponentType (intermediary class_9331): the key of an item stack component.
package net.minecraft;

/**
 * Only a name here; the game's component type also carries its codecs.
 */
public final class class_9331<T> {
    private final String name;

    class_9331(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
