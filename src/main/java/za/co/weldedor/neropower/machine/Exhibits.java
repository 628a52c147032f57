package za.co.weldedor.neropower.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** Gallery exhibits: machines set up for show, spared from failures' harm. */
public final class Exhibits {
    private Exhibits() {}

    /** True for a machine marked as an exhibit. */
    public static boolean is(@Nullable Object object) {
        return object instanceof NeroPowerMachineBlockEntity machine && machine.isGalleryExhibit();
    }

    /** True when the block entity at {@code pos} is an exhibit. */
    public static boolean at(@Nullable Level level, BlockPos pos) {
        return level != null && is(level.getBlockEntity(pos));
    }

    /** Marks a machine as an exhibit; false when {@code be} is no machine. */
    public static boolean mark(BlockEntity be) {
        if (!(be instanceof NeroPowerMachineBlockEntity machine)) return false;
        machine.markGalleryExhibit();
        return true;
    }
}
