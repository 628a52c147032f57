// Stand-in for Mojang brigadier's com.mojang.brigadier.Message (NeroPower build host; not the real class).
package com.mojang.brigadier;

/** A text message (Minecraft's Component is one). */
public interface Message {
    String getString();
}
