// Stand-in for brigadier's command tree node: a literal with children and an optional command.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public class CommandNode<S> {
    final String literal;
    final Command<S> command;
    final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public String getName() { return literal; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public void addChild(CommandNode<S> node) { children.put(node.literal, node); }
}
