// Stand-in for brigadier's CommandNode: a literal or argument node with requirement, command, redirect and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A concrete class in this stub, where brigadier's CommandNode is abstract, with literal, argument
 * and root subclasses that do their own parsing and matching. This node only stores what it is
 * given.
 */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for a literal
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name; this.type = type; this.command = command; this.requirement = requirement; this.redirect = redirect;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRedirect() { return redirect; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }

    /**
     * Merging by name follows brigadier. A newer command replaces the old one, and grandchildren
     * merge recursively. This stub keeps no separate literal and argument maps and has no root
     * node for brigadier's rejection of a root child.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
}
