// Stand-in for Mojang brigadier's com.mojang.brigadier.context.CommandContext (NeroPower build host; not the real class).
package com.mojang.brigadier.context;

import java.util.Map;

/** The source and parsed arguments of one command run. */
public class CommandContext<S> {

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // clazz is ignored here; brigadier throws on a type mismatch.
        return (V) value;
    }
}
