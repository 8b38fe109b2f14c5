// Stand-in for brigadier's ArgumentType: turns the text of an argument into its value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Takes a whole word here, where brigadier's parse reads from a StringReader.
     */
    T parse(String text);

    /** Whether the argument takes the rest of the input rather than one word. */
    default boolean greedy() { return false; }
}
