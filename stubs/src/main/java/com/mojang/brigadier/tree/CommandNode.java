// Stand-in for brigadier's command tree node: a literal, or an argument with its type, with children and an optional
// command.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

public class CommandNode<S> {
    final String literal;
    final ArgumentType<?> type;
    final Command<S> command;
    final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    CommandNode<S> argument;

    public CommandNode(String literal, Command<S> command) { this(literal, null, command); }

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.literal = name;
        this.type = type;
        this.command = command;
    }

    public String getName() { return literal; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    /** The argument child, tried when no literal child matches. */
    public CommandNode<S> getArgument() { return argument; }

    public void addChild(CommandNode<S> node) {
        // A second argument child replaces the first and a repeated literal drops the old node;
        // brigadier keeps both and merges same-named nodes.
        if (node.type != null) argument = node;
        else children.put(node.literal, node);
    }
}
