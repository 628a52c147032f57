// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions (NeroPower build host; not the real class).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.Identifier;

/** Client-side look of a fluid type. */
public interface IClientFluidTypeExtensions {

    default Identifier getStillTexture() {
        return null;
    }

    default Identifier getFlowingTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
