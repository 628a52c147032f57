/*
 * Server tests for the storage blocks: a SMES coil ring with its controller, a bank controller
 * pooling battery cells with a surge bank, a momentum wheel losing stored energy, and a surge bank
 * charging a power cell item. Energy is read and offered through the platform energy lookup on the
 * upward face, as a cable would see it. The asserts tie amounts to StorageConfig values rather
 * than fixed numbers.
 */
package za.co.weldedor.neropower.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.platform.FluidLookup;
import za.co.weldedor.nerotech.NeroTech;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.energy.PortableEnergy;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.menu.GaugeTail;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.StorageContent;

class StorageJobsTest {

    /** The energy a block offers to a cable, through the capability. */
    private static NeroEnergyStorage energy(ServerLevel level, BlockPos pos) {
        return EnergyLookup.INSTANCE.find(level, pos, Direction.UP);
    }

    @Test
    void smesRingChargesAndDischargesAndStaysColdOnCryoCoolant() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        // A 5 by 5 ring has 16 edge cells. Leaving out (2, 0) gives 15 coils, and the controller
        // fills that gap.
        BlockPos o = new BlockPos(600, 70, 600);
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                if ((x == 0 || x == 4 || z == 0 || z == 4) && !(x == 2 && z == 0)) {
                    level.setBlock(o.offset(x, 0, z), StorageContent.SMES_COIL_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        BlockPos at = o.offset(2, 0, 0);
        SmesControllerBlockEntity smes = server.place(at, StorageContent.SMES_CONTROLLER_BLOCK.get());
        // The controller takes the full 1 000 of cryo coolant through the fluid lookup, and two
        // ticks then let the ring form.
        assertEquals(1_000, FluidLookup.INSTANCE.find(level, at, Direction.UP).fill(NeroTech.CRYO_COOLANT, 1_000, false));
        server.tick(2);
        assertEquals(15, smes.core().coils());
        assertEquals(15L * StorageConfig.smesCapacityPerCoil(), energy(level, at).getCapacity());
        // Charging per tick is 15 coils' worth of io, capped by smesMaxIo. Each insert of 10 000
        // 000, one tick apart, gets only that much.
        long io = Math.min(15L * StorageConfig.smesIoPerCoil(), StorageConfig.smesMaxIo());
        for (int i = 0; i < 10; i++) {
            assertEquals(io, energy(level, at).insert(10_000_000L, false), "charging is held to the ring's ceiling");
            server.tick(1);
        }
        assertEquals(10 * io, smes.core().energy());

        LoadBankBlockEntity load = server.place(at.above(), GridContent.LOAD_BANK.get());
        // One tick lets the load bank connect. The energy drop over the next tick is then compared
        // with the push read back from two extra-data slots joined into one value.
        server.tick(1);
        long before = smes.core().energy();
        server.tick(1);
        assertEquals(before - smes.core().energy(), GaugeTail.join(smes.extraData(24), smes.extraData(25)),
                "a tick's push is reported once");
        server.tick(1);
        assertTrue(load.getEnergy().getAmount() > 0, "the ring discharges into a consumer");
        // Nothing is lost in transit: what the ring gave equals what the load bank holds.
        assertEquals(10 * io - load.getEnergy().getAmount(), smes.core().energy());
        server.tick(200);
        assertEquals(0, smes.core().warmth(), "the coolant keeps the ring cold");
        assertTrue(smes.coolant().getAmount() < 1_000, "the ring draws its coolant");
    }

    @Test
    void surgeBanksAndBatteryCellsUnderABankControllerActAsOnePool() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        BlockPos o = new BlockPos(620, 70, 620);
        // Two cells are stacked below the controller and a surge bank sits east of it. Two ticks
        // let the bank form and pull the surge bank in.
        BatteryCellBlockEntity basic = server.place(o, StorageContent.BATTERY_CELL_BASIC_BLOCK.get());
        BatteryCellBlockEntity advanced = server.place(o.above(), StorageContent.BATTERY_CELL_ADVANCED_BLOCK.get());
        BlockPos at = o.offset(0, 2, 0);
        BankControllerBlockEntity bank = server.place(at, StorageContent.BATTERY_BANK_CONTROLLER_BLOCK.get());
        SurgeBankBlockEntity surge = server.place(at.east(), StorageContent.SURGE_BANK_BLOCK.get());
        server.tick(2);
        assertTrue(bank.formed() && surge.pooled());
        NeroEnergyStorage pool = energy(level, at);
        assertEquals(BatteryTier.BASIC.capacity() + BatteryTier.ADVANCED.capacity() + StorageConfig.surgeBankCapacity(),
                pool.getCapacity());

        // A spike lands in the fast tier; the bank then moves the surplus into the cells, shared by capacity.
        assertEquals(5_000, pool.insert(5_000, false));
        assertEquals(5_000, surge.getEnergy().getAmount());
        surge.energyBuffer().generate(StorageConfig.surgeBankCapacity());
        // Over 10 ticks each cell gets its own tier's io per tick, while the pool total stays at
        // the surge bank's capacity.
        server.tick(10);
        assertEquals(10L * BatteryTier.BASIC.io(), basic.getEnergy().getAmount());
        assertEquals(10L * BatteryTier.ADVANCED.io(), advanced.getEnergy().getAmount());
        assertEquals(StorageConfig.surgeBankCapacity(), pool.getAmount(), "the pool holds what its members hold");

        LoadBankBlockEntity load = server.place(at.west(), GridContent.LOAD_BANK.get());
        // The load bank west of the controller draws from the pool, and the pool falls by exactly
        // what it took.
        server.tick(2);
        assertTrue(load.getEnergy().getAmount() > 0, "the controller feeds consumers from the pool");
        assertEquals(StorageConfig.surgeBankCapacity() - load.getEnergy().getAmount(), pool.getAmount());
    }

    @Test
    void momentumWheelStoresAndSlowlyLosesEnergy() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        BlockPos at = new BlockPos(640, 70, 640);
        MomentumWheelBlockEntity wheel = server.place(at, StorageContent.MOMENTUM_WHEEL_BLOCK.get());
        // Ten inserts of momentumWheelIo each fill the wheel to ten times that before any tick
        // runs.
        for (int i = 0; i < 10; i++) energy(level, at).insert(StorageConfig.momentumWheelIo(), false);
        long stored = wheel.getEnergy().getAmount();
        assertEquals(10L * StorageConfig.momentumWheelIo(), stored);
        // 100 ticks are five seconds, so the loss must lie between four and five times the
        // per-second figure for the starting amount.
        server.tick(100);
        long lost = stored - wheel.getEnergy().getAmount();
        long perSecond = MomentumMath.lossPerSecond(stored, StorageConfig.momentumWheelLossPermillePerSecond());
        assertTrue(lost >= 4 * perSecond && lost <= 5 * perSecond, "about five seconds of loss: " + lost);
    }

    @Test
    void powerCellInASurgeBankChargeSlotIsCharged() {
        TestServer server = TestServer.start();
        SurgeBankBlockEntity surge = server.place(new BlockPos(660, 70, 660), StorageContent.SURGE_BANK_BLOCK.get());
        surge.energyBuffer().generate(100_000);
        ItemStack cell = new ItemStack(StorageContent.POWER_CELL_BASIC.get());
        assertTrue(surge.canPlaceItem(0, cell));
        surge.setItem(0, cell);
        // Each of the 5 ticks moves the slower of the surge bank's io and the cell's io into the
        // cell, taken from the bank's 100 000.
        server.tick(5);
        long charged = PortableEnergy.stored(surge.getItem(0));
        assertEquals(5 * Math.min(StorageConfig.surgeBankIo(), StorageConfig.powerCellIoBasic()), charged);
        assertEquals(100_000 - charged, surge.getEnergy().getAmount());

        // FE moves only through a lone cell: a stack of two neither takes nor gives any.
        ItemStack pair = new ItemStack(StorageContent.POWER_CELL_BASIC.get(), 2);
        // Even with 1 000 set on the pair, both FE calls return 0.
        PortableEnergy.set(pair, 1_000);
        assertEquals(0, PortableEnergy.chargeFe(pair, 100, false));
        assertEquals(0, PortableEnergy.extractFe(pair, 100, false));
    }
}
