package za.co.weldedor.neropower.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * References to blocks owned by other mods — by resource id, never by class. A missing mod is
 * simply an absent block, not a crash.
 */
public final class ForeignBlocks {

    public static final Identifier NEROTECH_RADIATOR = Identifier.fromNamespaceAndPath(
            "nerotech", "radiator");
    public static final Identifier NEROTECH_COOLANT_PUMP = Identifier.fromNamespaceAndPath(
            "nerotech", "coolant_pump");
    public static final Identifier NEROTECH_BATTERY_BANK = Identifier.fromNamespaceAndPath(
            "nerotech", "battery_bank");
    public static final Identifier NEROTECH_ANALYTICS_TERMINAL = Identifier.fromNamespaceAndPath(
            "nerotech", "analytics_terminal");

    private ForeignBlocks() {
    }

    /** The block for {@code id}, or {@code null} when its mod is absent. */
    @Nullable
    public static Block get(Identifier id) {
        var block = BuiltInRegistries.BLOCK.getValue(id);
        return block == null || block == Blocks.AIR ? null : block;
    }

    /** Whether {@code state} is the foreign block {@code id} names, when that block exists. */
    public static boolean is(@Nullable BlockState state, Identifier id) {
        var block = get(id);
        return state != null && block != null && state.is(block);
    }
}
