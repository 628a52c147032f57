/*
 * Lists the rotor vane tiers, NONE meaning no vanes, each giving its lowercase name as the
 * serialized form StringRepresentable uses.
 */
package za.co.weldedor.neropower.turbine;

import net.minecraft.util.StringRepresentable;

/** Turbine rotor vane tiers. */
public enum VaneTier implements StringRepresentable {
    NONE("none"),
    STEEL("steel"),
    CINDERSTEEL("cindersteel"),
    SUPERCONDUCTING("superconducting");

    private final String name;

    VaneTier(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
