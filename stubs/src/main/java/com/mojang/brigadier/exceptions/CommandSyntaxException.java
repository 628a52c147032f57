// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (NeroPower build host; not the real class).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that could not be parsed or run. */
public class CommandSyntaxException extends Exception {

    private final Message message;

    public CommandSyntaxException(Object type, Message message) {
        // Stack traces are always off here; brigadier records them by default.
        super(message.getString(), null, false, false);
        this.message = message;
    }

    /** Stand-in shortcut for a plain-text error. */
    public static CommandSyntaxException of(String text) {
        return new CommandSyntaxException(null, () -> text);
    }
}
