// Stand-in for brigadier's dispatcher: walks literal words and greedy string arguments, checks each
// node's requirement, runs the command and lists completions for a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier builds and returns a LiteralCommandNode; this stub stores and returns the builder
     * itself.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        String rest = input;
        while (true) {
            ArgumentBuilder<S, ?> node = null;
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.canUse(source)) {
                    continue;
                }
                // The first usable greedy argument takes the rest of the line even if a later
                // literal sibling would match, whereas brigadier prefers a matching literal.
                if (child instanceof RequiredArgumentBuilder<?> argument) {
                    arguments.put(argument.getName(), rest);
                    return run(child, source, arguments, input);
                }
                if (((LiteralArgumentBuilder<S>) child).getLiteral().equals(word)) {
                    node = child;
                    break;
                }
            }
            if (node == null || space == 0 || space == rest.length() - 1) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            if (space < 0) {
                return run(node, source, arguments, input);
            }
            children = node.getArguments();
            rest = rest.substring(space + 1);
        }
    }

    /** Completions for the last word of a partial line, or for the whole greedy argument. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier takes parse results and returns a future of Suggestions; this takes the raw
        // line and returns plain strings at once.
        List<ArgumentBuilder<S, ?>> children = roots;
        String rest = input;
        while (true) {
            int space = rest.indexOf(' ');
            List<String> literals = new ArrayList<>();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child instanceof RequiredArgumentBuilder<?> argument) {
                    @SuppressWarnings("unchecked")
                    SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                    return provider == null ? List.of() : provider
                            .getSuggestions(new CommandContext<>(source, Map.of()), new SuggestionsBuilder(rest))
                            .join().getList();
                }
                String literal = ((LiteralArgumentBuilder<S>) child).getLiteral();
                if (space >= 0 && literal.equals(rest.substring(0, space))) {
                    next = child;
                } else if (space < 0 && literal.startsWith(rest)) {
                    literals.add(literal);
                }
            }
            if (next == null) {
                return literals;
            }
            children = next.getArguments();
            rest = rest.substring(space + 1);
        }
    }

    private int run(ArgumentBuilder<S, ?> node, S source, Map<String, Object> arguments, String input)
            throws CommandSyntaxException {
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
