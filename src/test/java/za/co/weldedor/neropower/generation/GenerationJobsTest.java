/*
 * Runs the fuel cell and the betavoltaic cell on a TestServer and checks energy, water and gas
 * after fixed tick counts. The fuel cell gets hydrogen and a little oxygen, then keeps working
 * from air at half pace once the fed oxygen is used, and its menu shows that timing. The
 * betavoltaic test shortens the capsule lifetime through a config value and restores it in
 * finally. It then checks the output into a battery beside the cell and the capsule's change to a
 * spent one.
 */
package za.co.weldedor.neropower.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.GenerationContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.storage.BatteryCellBlockEntity;

class GenerationJobsTest {

    @Test
    void fuelCellMakesEnergyAndWaterFromHydrogenAndOxygenAndRunsAtHalfRateOnAir() {
        TestServer ts = TestServer.start();
        FuelCellBlockEntity cell = ts.place(new BlockPos(320, 64, 0), GenerationContent.FUEL_CELL.get());
        // Water rises by 50 for each finished unit in the checks below: 50 after the first unit,
        // 100 after the second.
        cell.gasStorage(null).fill(FuelCellGases.HYDROGEN, 200, false);
        cell.gasStorage(null).fill(FuelCellGases.OXYGEN, 50, false);

        ts.tick(20); // one unit with fed oxygen: 60 NE over 20 ticks
        assertEquals(60, cell.getEnergy().getAmount());
        assertEquals(50, cell.fluidStorage(null).getAmount());
        ts.tick(20); // the next unit breathes the overworld's air: half the pace
        // Half pace here means 30 NE in these 20 ticks against 60 before, so the second unit
        // spreads its 60 NE over 40 ticks.
        assertEquals(90, cell.getEnergy().getAmount());
        ServerPlayer player = ts.player("chemist");
        // The menu is built directly with container id 0, which lets the test read the mode and
        // timing without opening a screen.
        FuelCellMenu menu = (FuelCellMenu) cell.createMenu(0, player.getInventory(), player);
        assertEquals(FuelCellCore.MODE_AIR, menu.oxygenMode());
        assertEquals(40, menu.ticksPerUnit(), "the recipe shows the timing it runs on");
        ts.tick(20);
        assertEquals(120, cell.getEnergy().getAmount());
        // By tick 60 two units have finished, giving 120 NE and 100 water, and the gas storage
        // reads empty.
        assertEquals(100, cell.fluidStorage(null).getAmount());
        assertEquals(0, cell.gasStorage(null).getAmount());
    }

    @Test
    void betavoltaicCellGivesAFlatOutputToTheBatteryBesideItAndLeavesASpentCapsule() {
        TestServer ts = TestServer.start();
        // The lifetime is a global config value, so it is saved here and restored in finally to
        // keep other tests on the original value.
        ConfigValue<Integer> life = TestServer.config("betavoltaicCapsuleTicks");
        int saved = life.get();
        life.set(20);
        try {
            ServerLevel level = ts.level();
            BlockPos at = new BlockPos(320, 64, 20);
            BetavoltaicCellBlockEntity cell = ts.place(at, GenerationContent.BETAVOLTAIC_CELL.get());
            cell.setItem(BetavoltaicCellBlockEntity.CAPSULE_SLOT, new ItemStack(BackEndContent.BETA_CAPSULE.get()));
            BatteryCellBlockEntity battery = ts.place(at.east(), StorageContent.BATTERY_CELL_BASIC_BLOCK.get());
            // A fresh capsule cannot be taken out, and the same check turns true once the capsule
            // is spent.
            assertFalse(cell.canTakeMachineItem(BetavoltaicCellBlockEntity.CAPSULE_SLOT));

            ts.tick(5);
            // Five ticks at the 4 NE/t stated below give 20 NE in the battery.
            assertEquals(20, battery.getEnergy().getAmount(), "the cell feeds the battery beside it");
            assertEquals(NeroPowerMachineBlock.VisualStatus.WORKING, level.getBlockState(at).getValue(NeroPowerMachineBlock.STATUS));
            ts.tick(20);
            // After 25 ticks in total the battery holds 80, which is 20 ticks times 4 NE/t,
            // because the capsule ran out after its 20 ticks.
            assertEquals(80, battery.getEnergy().getAmount(), "4 NE/t for the capsule's 20 ticks, then nothing");
            assertTrue(cell.getItem(0).is(BackEndContent.SPENT_BETA_CAPSULE.get()));
            assertTrue(cell.canTakeMachineItem(BetavoltaicCellBlockEntity.CAPSULE_SLOT));
            // The status changes from WORKING to STARVED once the capsule is spent.
            assertEquals(NeroPowerMachineBlock.VisualStatus.STARVED, level.getBlockState(at).getValue(NeroPowerMachineBlock.STATUS));
        } finally {
            life.set(saved);
        }
    }
}
