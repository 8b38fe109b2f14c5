// Stand-in for brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/**
 * No requires, redirect or fork here, unlike brigadier's ArgumentBuilder.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected Command<S> command;
    protected final List<CommandNode<S>> arguments = new ArrayList<>();

    protected abstract T getThis();

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T then(ArgumentBuilder<S, ?> child) {
        arguments.add(child.build());
        return getThis();
    }

    public abstract CommandNode<S> build();
}
