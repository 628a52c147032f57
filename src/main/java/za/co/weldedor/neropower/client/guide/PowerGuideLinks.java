package za.co.weldedor.neropower.client.guide;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Entry points into {@link PowerGuideScreen} from a machine: a "Power Guide" button for a machine
 * screen, and {@link #open} for opening the guide directly.
 *
 * <p>The button is placed in the strip just above the container panel, right-aligned with it, so it
 * never rides over the title or the player inventory.
 */
public final class PowerGuideLinks {

    public static final int W = 40;
    public static final int H = 12;

    private PowerGuideLinks() {
    }

    /** The guide button for a machine screen of the given panel geometry. */
    public static Button button(Screen screen, MachineMenu menu, int leftPos, int topPos, int imageWidth) {
        return Button.builder(Component.translatable("gui.neropower.guide.button"),
                        b -> open(screen, menu))
                .bounds(leftPos + imageWidth - W, topPos - H - 1, W, H)
                .tooltip(Tooltip.create(Component.translatable("gui.neropower.guide.button.tooltip")))
                .build();
    }

    /**
     * Open the guide, deep-linked to the entry for the machine on screen: the open menu's bound
     * position first, falling back to the block under the client crosshair.
     */
    public static void open(Screen parent, @Nullable MachineMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        PowerGuideScreen guide = new PowerGuideScreen(parent, blockId(mc, menu));
        mc.gui.setScreen(guide);
    }

    @Nullable
    private static String blockId(Minecraft mc, @Nullable MachineMenu menu) {
        if (mc.level == null) {
            return null;
        }
        BlockPos pos = menu == null ? null : menu.machinePos();
        if (pos == null && mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK) {
            pos = hit.getBlockPos();
        }
        if (pos == null) {
            return null;
        }
        Identifier id = BuiltInRegistries.BLOCK.getKey(mc.level.getBlockState(pos).getBlock());
        return id == null ? null : id.toString();
    }
}
