// Stand-in for brigadier's StringArgumentType: a word, or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    /**
     * Text is returned as is; brigadier's word() accepts only unquoted-string characters.
     */
    @Override public String parse(String text) { return text; }

    @Override public boolean greedy() { return greedy; }
}
