// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.RootCommandNode (NeroPower build host; not the real class).
package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.StringReader;

/** The root of a command tree. */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
    }
}
