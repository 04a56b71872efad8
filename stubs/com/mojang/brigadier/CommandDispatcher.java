// Stand-in for Brigadier's CommandDispatcher: walks the registered builders word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns nothing, while Brigadier's register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ")) if (node != null) node = child(node, word, context);
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    /** Completes the last, partly typed word. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1 && node != null; i++) node = child(node, words[i], context);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        if (node != null) for (ArgumentBuilder<S, ?> next : node.children) {
            if (!next.requirement.test(source)) continue;
            if (next.type == null) { if (next.name.startsWith(builder.getRemaining())) builder.suggest(next.name); }
            else if (next.suggestionsProvider != null) next.suggestionsProvider.getSuggestions(context, builder);
        }
        return builder.buildFuture();
    }

    /** A literal that matches is taken before any argument; nodes the source fails to meet are unseen. */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, CommandContext<S> context) {
        ArgumentBuilder<S, ?> argument = null;
        for (ArgumentBuilder<S, ?> next : node.children) {
            if (!next.requirement.test(context.getSource())) continue;
            if (next.type == null && next.name.equals(word)) return next;
            // Only the first usable argument child is tried, where Brigadier tries every argument
            // branch and keeps the best parse.
            if (next.type != null && argument == null) argument = next;
        }
        if (argument != null) context.arguments.put(argument.name, argument.type.parse(word));
        return argument;
    }
}
