// Stand-in for Brigadier's CommandDispatcher: runs a typed line by walking the literal tree to its command.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.literal, command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> children = roots;
        LiteralArgumentBuilder<S> node = null;
        // Splits on whitespace and matches literal words only; Brigadier also parses argument
        // nodes and follows redirects.
        for (String word : input.trim().split("\\s+")) {
            node = children.get(word);
            if (node == null) throw new CommandSyntaxException("Unknown command: " + input.trim() + " <--[HERE]");
            children = node.children;
        }
        if (node.command == null) throw new CommandSyntaxException("Incomplete command: " + input.trim() + " <--[HERE]");
        return node.command.run(new CommandContext<>(source));
    }
}
