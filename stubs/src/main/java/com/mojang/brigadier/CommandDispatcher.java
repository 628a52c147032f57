// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher (NeroPower build host; not the real class).
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Holds the command tree and runs command lines through it. */
public class CommandDispatcher<S> {

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the tree token by token (space-separated) and runs the command of the node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // This loop is greedy: the first usable child, in registration order, that reads a whole
        // token is taken and never revisited. Brigadier itself parses every candidate branch and
        // keeps the best result.
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data");
                }
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    child.parse(reader, arguments);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = child instanceof LiteralCommandNode ? error : e;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw error != null ? error : CommandSyntaxException.of(node == root
                        ? "Unknown command: " + reader.readUnquotedString()
                        : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw CommandSyntaxException.of("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
