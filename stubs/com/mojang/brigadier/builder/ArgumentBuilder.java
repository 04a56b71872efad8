// Stand-in for Brigadier's ArgumentBuilder; the builders are the tree, argument nodes have a type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    public final StringArgumentType type;
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Command<S> command;
    public Predicate<S> requirement = s -> true;
    public SuggestionProvider<S> suggestionsProvider;

    ArgumentBuilder(String name, StringArgumentType type) { this.name = name; this.type = type; }

    @SuppressWarnings("unchecked")
    T self() { return (T) this; }
    /**
     * Appends the builder itself, keeping duplicates; Brigadier builds the child at once and
     * merges one of the same name.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return self(); }
    public T executes(Command<S> command) { this.command = command; return self(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }
}
