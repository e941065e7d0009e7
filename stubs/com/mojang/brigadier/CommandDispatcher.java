// Stand-in for brigadier's CommandDispatcher: registers command trees and runs input through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        String trimmed = input.trim();
        // Unlike brigadier, where each argument type reads from the input itself and may take
        // quoted or greedy text, this stub splits the input on spaces and gives each word to
        // exactly one node.
        for (String word : trimmed.isEmpty() ? new String[0] : trimmed.split(" +")) {
            CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node, next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : from.getChildren())
                if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) next = child;
            for (CommandNode<S> child : from.getChildren()) {
                if (next != null) break;
                if (child.getType() == null || !child.canUse(source)) continue;
                try {
                    arguments.put(child.getName(), child.getType().parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error != null ? error : UNKNOWN.create();
            node = next;
        }
        if (node.getCommand() == null) throw UNKNOWN.create();
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
