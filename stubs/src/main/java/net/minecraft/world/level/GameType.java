// Stand-in for Minecraft's net.minecraft.world.level.GameType (NeroPower build host; not the real class).
package net.minecraft.world.level;

/** A player's game mode. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
