// Stand-in for brigadier's CommandDispatcher: a tree of literal and argument nodes; execute walks the words of the
// input, each matching a literal child or else filling the argument child (a greedy one takes the rest).
package com.mojang.brigadier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Splitting on whitespace collapses runs of spaces and gives quotes no meaning, unlike
        // brigadier's reader; a greedy argument rejoins the rest with single spaces.
        String[] words = input.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            CommandNode<S> next = node.getChild(words[i]);
            if (next == null && node.getArgument() != null) {
                next = node.getArgument();
                String text = next.getType().greedy() ? String.join(" ", Arrays.copyOfRange(words, i, words.length)) : words[i];
                if (next.getType().greedy()) i = words.length;
                arguments.put(next.getName(), next.getType().parse(text));
            }
            node = next;
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
