// Stand-in for Minecraft's net.minecraft.world.InteractionHand (NeroPower build host; not the real class).
package net.minecraft.world;

/** The hand used for an interaction. */
public enum InteractionHand {
    MAIN_HAND
}
