/*
 * Lists the coil winding tiers, NONE meaning no winding, each giving its lowercase name as the
 * serialized form StringRepresentable uses.
 */
package za.co.weldedor.neropower.turbine;

import net.minecraft.util.StringRepresentable;

/** Turbine coil winding tiers. */
public enum WindingTier implements StringRepresentable {
    NONE("none"),
    TIER1("tier1"),
    TIER2("tier2"),
    TIER3("tier3");

    private final String name;

    WindingTier(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
