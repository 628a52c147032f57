// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (NeroPower build host; not the real class).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** A buffer carrying registry access (stand-in: only its type is used). */
public abstract class RegistryFriendlyByteBuf extends ByteBuf {
}
