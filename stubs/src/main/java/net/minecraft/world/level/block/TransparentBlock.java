// Stand-in for Minecraft's net.minecraft.world.level.block.TransparentBlock (NeroPower build host; not the real class).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Adds nothing to Block; Minecraft's passes skylight and hides faces shared with the same block.
 */
public class TransparentBlock extends Block {
    public TransparentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
