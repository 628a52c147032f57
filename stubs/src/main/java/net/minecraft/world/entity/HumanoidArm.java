// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm (NeroPower build host; not the real class).
package net.minecraft.world.entity;

/** The main arm of a humanoid. */
public enum HumanoidArm {
    RIGHT
}
