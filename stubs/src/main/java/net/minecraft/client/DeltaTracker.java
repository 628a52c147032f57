// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (NeroPower build host; not the real class).
package net.minecraft.client;

/** Frame timing handed to HUD layers. */
public interface DeltaTracker {
    DeltaTracker ONE = ignoreFrozen -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
