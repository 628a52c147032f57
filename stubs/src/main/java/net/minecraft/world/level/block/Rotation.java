// Stand-in for Minecraft's net.minecraft.world.level.block.Rotation (NeroPower build host; not the real class).
package net.minecraft.world.level.block;

import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    CLOCKWISE_90("clockwise_90"),
    COUNTERCLOCKWISE_90("counterclockwise_90");

    private final String id;

    Rotation(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}
