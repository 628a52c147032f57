// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.DynamicCommandExceptionType (NeroPower build host; not the real class).
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

import com.mojang.brigadier.Message;

/** A command error whose message depends on one argument. */
public class DynamicCommandExceptionType {

    private final Function<Object, Message> function;

    public DynamicCommandExceptionType(Function<Object, Message> function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object arg) {
        return new CommandSyntaxException(this, function.apply(arg));
    }
}
