// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.SimpleCommandExceptionType (NeroPower build host; not the real class).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A fixed-message command error. */
public class SimpleCommandExceptionType {

    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(this, message);
    }
}
