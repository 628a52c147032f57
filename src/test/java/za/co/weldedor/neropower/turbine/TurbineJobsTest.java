/*
 * Runs a turbine and a condenser in a TestServer world, one tick at a time. The first test builds
 * a 5x5x4 shroud body block by block and fits vanes and coil windings through simulated uses. It
 * places the helm last, then feeds steam at the inlet port and drains the exhaust port every tick
 * until the helm trips on overspeed. It then checks that the menu button resets the helm only
 * after the rotor has coasted down. The second test fills three condensers with exhaust steam
 * under different atmospheres and compares what each holds after three ticks.
 */
package za.co.weldedor.neropower.turbine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.NeroTech;
import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.api.PlanetApi;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.fluid.NeroPowerFluids;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.registry.content.TurbineContent;

class TurbineJobsTest {

    @Test
    void turbineSpinsUpOnSteamTripsOnOverspeedAndIsResetByItsButton() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        BlockPos o = new BlockPos(500, 70, 500);
        ServerPlayer player = server.player("Operator", o.offset(0, 0, -2));
        // A 5x5x4 body along +Z from the helm: slice 1 vanes, slice 2 stators, slice 3 the end cap.
        BlockState shroud = TurbineContent.TURBINE_SHROUD.get().defaultBlockState();
        for (int k = 0; k < 4; k++) {
            for (int i = -2; i <= 2; i++) {
                for (int j = -2; j <= 2; j++) {
                    // Slices 0 and 3 and the outer ring of every slice are shroud. In the 3x3
                    // interior of slices 1 and 2 the centre is spindle, the ring around it is
                    // stators in slice 2 and air in slice 1. The centre of slice 0 stays shroud
                    // until the helm replaces it.
                    boolean wall = k == 0 || k == 3 || Math.abs(i) == 2 || Math.abs(j) == 2;
                    BlockState s = wall ? shroud : i == 0 && j == 0 ? TurbineContent.TURBINE_SPINDLE.get().defaultBlockState()
                            : k == 2 ? TurbineContent.TURBINE_STATOR.get().defaultBlockState() : null;
                    if (s != null) level.setBlock(o.offset(i, j, k), s, Block.UPDATE_ALL);
                }
            }
        }
        // Both ports replace shroud in the side walls: the inlet sits on the +X wall of the vane
        // slice and the exhaust on the -X wall of the stator slice.
        TurbineSteamPortBlockEntity inlet = server.place(o.offset(2, 0, 1), TurbineContent.TURBINE_STEAM_PORT.get());
        TurbineSteamPortBlockEntity exhaust = server.place(o.offset(-2, 0, 2), TurbineContent.TURBINE_STEAM_PORT.get());
        // A bare-handed use puts this port in exhaust mode, which is asserted once the helm
        // stands.
        TestServer.use(player, exhaust.getBlockPos(), ItemStack.EMPTY);
        // Using a stack of two on the slice-1 spindle takes one set and stores the steel tier in
        // the spindle's block state.
        TestServer.use(player, o.offset(0, 0, 1), new ItemStack(TurbineContent.STEEL_VANE_SET.get(), 2));
        assertEquals(1, player.getMainHandItem().getCount(), "one vane set is used up");
        assertEquals(VaneTier.STEEL, TurbineSpindleBlock.vanes(level.getBlockState(o.offset(0, 0, 1))));
        ItemStack coils = new ItemStack(NeroTech.COPPER_COIL, 8);
        // Eight uses, one per stator around the centre of slice 2, all draw from the same stack of
        // eight, so it is expected to end empty.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (i != 0 || j != 0) TestServer.use(player, o.offset(i, j, 2), coils);
            }
        }
        assertTrue(coils.isEmpty(), "each stator winding takes a coil");
        // The helm goes in after vanes and coils, over the shroud at the centre of slice 0, facing
        // north: out of the body and toward the player.
        level.setBlock(o, TurbineContent.TURBINE_HELM.get().defaultBlockState()
                .setValue(NeroTechMachineBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        TurbineHelmBlockEntity helm = (TurbineHelmBlockEntity) level.getBlockEntity(o);
        assertEquals(PortMode.EXHAUST, exhaust.mode());

        // Steam in, exhaust out, until the runaway rotor (more steam than its stators can take) trips.
        int ticks = 0;
        // ticks++ is a post-increment, so the body runs at most 2000 times with ticks from 1 to
        // 2000. The spin-up check fires once, on the 200th pass, if the helm has not tripped
        // before then. Each pass adds 100 units at the inlet and takes 100 from the exhaust.
        while (!helm.tripped() && ticks++ < 2000) {
            inlet.steamTank().fill(NeroPowerFluids.STEAM.get(), 100, false);
            exhaust.exhaustTank().drain(100, false);
            server.tick(1);
            if (ticks == 200) {
                assertTrue(helm.formed() && helm.rpm() > 0 && helm.getEnergy().getAmount() > 0, "spins up and makes energy");
            }
        }
        assertTrue(helm.tripped(), "overspeed trips the helm");
        assertTrue(helm.rpm() > 1800);

        player.openMenu(helm);
        TurbineHelmMenu menu = (TurbineHelmMenu) player.containerMenu;
        // The reset is clicked as menu button MenuButtons.encode(1, 0): first while the rotor is
        // still above 1800 rpm, then again after it has slowed.
        menu.clickMenuButton(player, MenuButtons.encode(1, 0));
        assertTrue(helm.tripped(), "no reset while the rotor is fast");
        while (helm.rpm() >= TurbineMath.RESET_BELOW_RPM && ticks++ < 5000) server.tick(1);
        // Energy is read just before the reset, so the final comparison sees only what the
        // restarted rotor adds.
        long energy = helm.getEnergy().getAmount();
        menu.clickMenuButton(player, MenuButtons.encode(1, 0));
        assertFalse(helm.tripped(), "the button resets the slowed rotor");
        // A single fill of 1000 units drives the last 20 ticks, with the exhaust port no longer
        // drained.
        inlet.steamTank().fill(NeroPowerFluids.STEAM.get(), 1000, false);
        server.tick(20);
        assertTrue(helm.getEnergy().getAmount() > energy, "it runs again");
    }

    @Test
    void condenserTurnsExhaustIntoWaterButNotInVacuumUnlessBesideRadiators() {
        TestServer server = TestServer.start();
        long[] water = new long[3];
        try {
            // Each case sits 4 blocks further along X. The third case's radiators, at X 527 and
            // 529, therefore touch no other condenser.
            for (int n = 0; n < 3; n++) {
                // Vacuum is set once before the second case and stays for the third. The setting
                // is per dimension and affects everything in the overworld, so the finally block
                // puts it back to null.
                if (n == 1) PlanetApi.setAtmosphere(Level.OVERWORLD, Atmosphere.VACUUM);
                BlockPos pos = new BlockPos(520 + 4 * n, 70, 520);
                if (n == 2) {
                    server.place(pos.east(), NeroTech.RADIATOR);
                    server.place(pos.west(), NeroTech.RADIATOR);
                }
                CondenserBlockEntity condenser = server.place(pos, TurbineContent.CONDENSER.get());
                // The whole 1000 of exhaust steam must be accepted through fluidStorage(null)
                // before any ticks run.
                assertEquals(1000, condenser.fluidStorage(null).fill(NeroPowerFluids.EXHAUST_STEAM.get(), 1000, false));
                server.tick(3);
                water[n] = condenser.fluidStorage(null).getAmount();
            }
        } finally {
            PlanetApi.setAtmosphere(Level.OVERWORLD, null);
        }
        // Each expectation is three ticks times a per-tick rate: the full condenser rate in
        // ordinary air, and in vacuum the per-radiator rate once for each of the two radiators.
        assertEquals(3L * TurbineConfig.condenserMbPerTick(), water[0], "earth-like air condenses exhaust at full rate");
        assertEquals(0, water[1], "vacuum gives the air nothing to cool against");
        assertEquals(3L * 2 * TurbineConfig.condenserRadiatorMbPerTick(), water[2], "two radiators condense in vacuum");
    }
}
