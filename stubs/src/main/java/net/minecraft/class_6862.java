// Stand-in for Minecraft's TagKey (intermediary class_6862): a named tag with the test of its members.
package net.minecraft;

import java.util.function.Predicate;

/**
 * The game's TagKey holds a registry key and an id, with no member test.
 */
public record class_6862<T>(class_2960 id, Predicate<T> members) {
    boolean test(T value) { return members.test(value); }
}
