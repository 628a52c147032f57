/*
 * Runs the fission reactor on a TestServer. build lays a hollow 5x5x5 casing shell with two
 * control rod assemblies and two steam ports, optionally adds a control computer or leaves a gap,
 * and returns the core's block entity. The tests tick the server until the reactor forms, load
 * fuel rods either through the menu or directly, switch modes, and trigger SCRAM both with the key
 * and through the computer's heat trip. Steam is measured as the sum over all linked ports.
 */
package za.co.weldedor.neropower.fission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.ToolContent;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

class FissionReactorTest {

    /**
     * A 5x5x5 casing cube at {@code o}: the core in the middle of the east face, two control rod
     * assemblies inside, two steam ports in the south face, optionally a control computer in the
     * west face, and optionally one casing block of the top face left out.
     */
    static FissionCoreBlockEntity build(ServerLevel level, BlockPos o, boolean computer, boolean open) {
        BlockState casing = FissionContent.FISSION_CASING.get().defaultBlockState();
        BlockState air = net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                for (int z = 0; z < 5; z++) {
                    // A block belongs to the shell when any coordinate is 0 or 4, so the 3x3x3
                    // interior is cleared to air before the parts go in.
                    boolean shell = x == 0 || x == 4 || y == 0 || y == 4 || z == 0 || z == 4;
                    level.setBlock(o.offset(x, y, z), shell ? casing : air, Block.UPDATE_ALL);
                }
            }
        }
        // Removing the top face's centre block opens a gap in the shell, the case the second test
        // expects to stay unformed.
        if (open) level.setBlock(o.offset(2, 4, 2), air, Block.UPDATE_ALL);
        // The two assemblies sit at opposite corners of the interior floor.
        level.setBlock(o.offset(1, 1, 1), FissionContent.CONTROL_ROD_ASSEMBLY.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(o.offset(3, 1, 3), FissionContent.CONTROL_ROD_ASSEMBLY.get().defaultBlockState(), Block.UPDATE_ALL);
        // Both ports replace casing at z=4, the south face.
        level.setBlock(o.offset(1, 2, 4), FissionContent.REACTOR_STEAM_PORT.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(o.offset(3, 2, 4), FissionContent.REACTOR_STEAM_PORT.get().defaultBlockState(), Block.UPDATE_ALL);
        if (computer) {
            // The computer replaces the west face's centre casing, four blocks west of the core,
            // which is how the second test finds it with offset(-4, 0, 0).
            level.setBlock(o.offset(0, 2, 2), FissionContent.REACTOR_CONTROL_COMPUTER.get().defaultBlockState()
                    .setValue(NeroTechMachineBlock.FACING, Direction.WEST), Block.UPDATE_ALL);
        }
        // The core replaces the east face's centre casing and faces outward to the east.
        BlockPos core = o.offset(4, 2, 2);
        level.setBlock(core, FissionContent.FISSION_CORE.get().defaultBlockState()
                .setValue(NeroTechMachineBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        return (FissionCoreBlockEntity) level.getBlockEntity(core);
    }

    private static void loadRods(FissionCoreBlockEntity core) {
        // Fills slots 0 up to whatever usableRodSlots reports at the moment of the call.
        for (int i = 0; i < core.usableRodSlots(); i++) core.setItem(i, new ItemStack(FissionContent.FUEL_ROD.get()));
    }

    private static long steam(FissionCoreBlockEntity core) {
        return core.linkedPorts().stream().mapToLong(ReactorSteamPortBlockEntity::steamAmount).sum();
    }

    @Test
    void reactorFormsMakesEnergyThenSteamAndTheScramKeyStopsIt() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        FissionCoreBlockEntity core = build(level, new BlockPos(200, 64, 200), false, false);
        // Two ticks let the core recognise its shell before formation and the port links are read.
        server.tick(2);
        assertTrue(core.formed());
        assertEquals(5, core.shellSize());
        assertEquals(2, core.linkedPorts().size());
        assertEquals(4, core.usableRodSlots());

        // The operator shift-clicks four rods from the hotbar into the four usable channels.
        ServerPlayer operator = server.player("Operator", core.getBlockPos().east());
        operator.openMenu(core);
        for (int i = 0; i < 4; i++) operator.getInventory().setItem(i, new ItemStack(FissionContent.FUEL_ROD.get()));
        // The player's nine hotbar slots are the menu's last nine, so a QUICK_MOVE from each one
        // pushes a rod into the core's channels.
        int hotbar = operator.containerMenu.slots.size() - 9;
        for (int i = 0; i < 4; i++) operator.containerMenu.clicked(hotbar + i, 0, ClickType.QUICK_MOVE, operator);
        for (int i = 0; i < 4; i++) assertTrue(core.getItem(i).is(FissionContent.FUEL_ROD.get()), "channel " + i);
        server.tick(20);
        assertTrue(core.getEnergy().getAmount() > 0 && core.rate() > 0, "direct mode fills the buffer");

        // Each port is offered 8000 of water, and the total recorded next lets the test show that
        // boiling drew it down.
        for (ReactorSteamPortBlockEntity port : core.linkedPorts()) port.fluidStorage(null).fill(Fluids.WATER, 8000, false);
        long water = core.linkedPorts().stream().mapToLong(ReactorSteamPortBlockEntity::waterAvailable).sum();
        // requestMode returns true when the switch is accepted, and the mode itself is checked
        // after 20 ticks.
        assertTrue(core.requestMode(ReactorMode.STEAM));
        server.tick(20);
        assertEquals(ReactorMode.STEAM, core.mode());
        for (ReactorSteamPortBlockEntity port : core.linkedPorts()) {
            assertTrue(port.steamAmount() > 0, "each port boils the pooled coolant, though only the first holds it");
        }
        assertTrue(core.linkedPorts().stream().mapToLong(ReactorSteamPortBlockEntity::waterAvailable).sum() < water);

        // The key is used on the core block itself, and the core, not the menu a use might open,
        // must take the SCRAM.
        TestServer.use(operator, core.getBlockPos(), new ItemStack(ToolContent.SCRAM_KEY.get()));
        assertTrue(core.scrammed(), "the key reaches the core, not its menu");
        server.tick(2);
        // Steam is sampled two ticks after the SCRAM; ten more ticks at zero rate must leave it
        // unchanged, so no boiling continues.
        long held = steam(core);
        server.tick(10);
        assertEquals(0, core.rate());
        assertEquals(held, steam(core));

        // After 1200 ticks the SCRAM has cleared, so the second key use starts a new SCRAM, this
        // time from a port.
        server.tick(1200);
        assertFalse(core.scrammed());
        TestServer.use(server.player("Relief"), core.linkedPorts().get(0).getBlockPos(),
                new ItemStack(ToolContent.SCRAM_KEY.get()));
        assertTrue(core.scrammed(), "the key SCRAMs from a port of the shell too");
    }

    @Test
    void computerAutoScramsOnHeatAndAnOpenShellStaysUnformed() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        FissionCoreBlockEntity core = build(level, new BlockPos(300, 64, 300), true, false);
        server.tick(2);
        ReactorControlComputerBlockEntity computer =
                (ReactorControlComputerBlockEntity) level.getBlockEntity(core.getBlockPos().offset(-4, 0, 0));
        ServerPlayer player = server.player("Operator", new BlockPos(298, 66, 302));
        player.openMenu(computer);
        ReactorControlComputerMenu menu = (ReactorControlComputerMenu) player.containerMenu;
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(4, 1)));
        // After these two clicks autoScramAt reads 600, the 60 percent sent with index 5 being
        // stored as permille.
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(5, 60)));
        assertEquals(600, menu.autoScramAt(), "the screen's percent is kept as permille");

        // Steam mode with dry ports: the heat has nowhere to go.
        loadRods(core);
        core.requestMode(ReactorMode.STEAM);
        // Ticks one at a time, at most 400 times, so the loop stops on the first tick the core
        // reports scrammed.
        for (int i = 0; i < 400 && !core.scrammed(); i++) server.tick(1);
        assertTrue(core.scrammed() && computer.tripped(), "auto-SCRAM trips on heat");
        // 590 leaves a margin of 10 permille below the 600 trip point.
        assertTrue(core.heatPermille() >= 590);
        player.openMenu(core);
        // Slot 0 holds a rod with burnup above zero, and the core's menu refuses to let the player
        // take it.
        assertTrue(core.rodBurnup(0) > 0 && !player.containerMenu.getSlot(0).mayPickup(player),
                "a partly burnt rod stays in");

        FissionCoreBlockEntity open = build(level, new BlockPos(400, 64, 400), false, true);
        server.tick(2);
        assertFalse(open.formed());
        // A shell size of 0 shows that no shell was recognised.
        assertEquals(0, open.shellSize());
    }
}
