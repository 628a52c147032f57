/*
 * Holds the shared block-entity type registry provider for the neropower namespace. Content
 * holders such as BeamContent register into BLOCK_ENTITIES, and init only forces the class to
 * load.
 */
package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The block-entity type registry. */
public final class ModBlockEntities {

    public static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, "neropower");

    private ModBlockEntities() {
    }

    /** Class-load hook. */
    public static void init() {
    }
}
