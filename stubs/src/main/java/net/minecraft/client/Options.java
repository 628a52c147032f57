// Stand-in for Minecraft's net.minecraft.client.Options (NeroPower build host; not the real class).
package net.minecraft.client;

/** Client options the tree reads. */
public class Options {
    public boolean hideGui;
}
