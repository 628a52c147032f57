/*
 * Server tests for three grid blocks placed in a TestServer world: the circuit breaker's
 * pass-through limit, trip, reload and reset paths, the load bank's burn into heat, and the power
 * monitor's sample ring and comparator output. The helper overloadUntilTripped drives a breaker
 * until it trips. On the way it checks once that a saved and reloaded copy keeps its failure stage
 * and its time in that stage.
 */
package za.co.weldedor.neropower.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.menu.MenuButtons;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.StorageContent;
import za.co.weldedor.neropower.storage.BatteryCellBlockEntity;

class GridJobsTest {

    /** Feeds the breaker until it trips; checks its stage and dwell survive a reload once on the way. */
    private static void overloadUntilTripped(TestServer ts, CircuitBreakerBlockEntity breaker) {
        boolean reloaded = false;
        // Each pass offers 1 000 and runs one tick. The 200-pass cap ends the loop if the breaker
        // never trips, and the assert after it then fails.
        for (int i = 0; i < 200 && !breaker.tripped(); i++) {
            breaker.getEnergy().insert(1_000, false);
            ts.tick(1);
            // The copy is made only once, and only after more than two ticks in WARNING. A reload
            // that dropped the dwell count would then show a different value from the live
            // breaker.
            if (!reloaded && breaker.failureStage() == FailureStage.WARNING && breaker.failure().saveTicksInStage() > 2) {
                CircuitBreakerBlockEntity copy = new CircuitBreakerBlockEntity(breaker.getBlockPos(), breaker.getBlockState());
                copy.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, ts.level().registryAccess(),
                        breaker.saveWithFullMetadata(ts.level().registryAccess())));
                assertEquals(FailureStage.WARNING, copy.failureStage());
                assertEquals(breaker.failure().saveTicksInStage(), copy.failure().saveTicksInStage());
                reloaded = true;
            }
        }
        assertTrue(reloaded && breaker.tripped());
        ts.tick(40); // let the ladder settle while open
    }

    @Test
    void breakerPassesUpToItsLimitTripsUnderSustainedStrainAndResetsByButtonAndRedstone() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(300, 64, 0);
        CircuitBreakerBlockEntity breaker = ts.place(at, GridContent.CIRCUIT_BREAKER.get());
        LoadBankBlockEntity sink = ts.place(at.north(), GridContent.LOAD_BANK.get());
        // The charged battery cell to the west offers energy, but until setLimit is called the
        // breaker's faces take nothing.
        BatteryCellBlockEntity side = ts.place(at.west(), StorageContent.BATTERY_CELL_BASIC_BLOCK.get());
        side.energyBuffer().generate(10_000);
        ts.tick(1);
        assertEquals(0, breaker.getEnergy().getAmount(), "a disabled face takes nothing");
        breaker.setLimit(100);
        assertEquals(125, breaker.getEnergy().insert(1_000, false), "holds 1.25 x its limit");
        ts.tick(1);
        // The load bank sits on the north side and takes all 125 within one tick.
        assertEquals(125, sink.getEnergy().getAmount(), "passed out of the front face");

        // The sink would take twice the limit: the ladder climbs and the breaker trips.
        overloadUntilTripped(ts, breaker);
        // Once tripped, the breaker accepts nothing and the sink's amount stays fixed over five
        // ticks. The TRIPPED block state gives a comparator reading of 15.
        long sunk = sink.getEnergy().getAmount();
        assertEquals(0, breaker.getEnergy().insert(1_000, false));
        ts.tick(5);
        assertEquals(sunk, sink.getEnergy().getAmount());
        assertTrue(level.getBlockState(at).getValue(CircuitBreakerBlock.TRIPPED));
        assertEquals(15, level.getBlockState(at).getAnalogOutputSignal(level, at, Direction.NORTH));

        ServerPlayer player = ts.player("electrician", at.offset(2, 0, 0));
        // The reset goes through the menu's button handler, with the action and a zero argument
        // packed into one button id by MenuButtons.encode.
        CircuitBreakerMenu menu = (CircuitBreakerMenu) breaker.createMenu(0, player.getInventory(), player);
        assertTrue(menu.clickMenuButton(player, MenuButtons.encode(CircuitBreakerMenu.ACTION_RESET, 0)));
        assertFalse(breaker.tripped());

        overloadUntilTripped(ts, breaker);
        // A redstone block placed on the east side powers the breaker, and one tick is enough to
        // clear the trip.
        level.setBlock(at.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        ts.tick(1);
        assertFalse(breaker.tripped());
    }

    @Test
    void loadBankBurnsItsSetRateIntoHeat() {
        TestServer ts = TestServer.start();
        LoadBankBlockEntity bank = ts.place(new BlockPos(300, 64, 20), GridContent.LOAD_BANK.get());
        bank.energyBuffer().generate(10_000);
        bank.setRate(500);
        // Ten ticks at a rate of 500 burn 5 000 of the 10 000 put in.
        ts.tick(10);
        assertEquals(5_000, bank.getEnergy().getAmount());
        // 500 NE/t at 100 NE per heat = 5 heat/t, less 1/t lost to the air
        assertEquals(40, bank.heat());
    }

    @Test
    void powerMonitorGraphsTheStoreBehindItAndDrivesAComparator() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(300, 64, 40);
        PowerMonitorBlockEntity monitor = ts.place(at, GridContent.POWER_MONITOR.get());
        LoadBankBlockEntity store = ts.place(at.south(), GridContent.LOAD_BANK.get());
        store.energyBuffer().generate(20_000);
        // Ticking SAMPLE_TICKS closes one sample window, so two runs give two samples. The second
        // window sees only the extra 4 000.
        ts.tick(PowerMonitorBlockEntity.SAMPLE_TICKS);
        store.energyBuffer().generate(4_000);
        ts.tick(PowerMonitorBlockEntity.SAMPLE_TICKS);

        MonitorRing ring = monitor.ring();
        assertEquals(2, ring.size());
        assertEquals(200, ring.in(1), "4 000 NE over one 20-tick window");
        assertEquals(600, ring.storedPermille(1));
        // The monitor names the block it reads by registry id, here the load bank south of it.
        assertEquals("neropower:load_bank", monitor.sourceId());
        assertEquals(9, level.getBlockState(at).getAnalogOutputSignal(level, at, Direction.NORTH));
    }
}
