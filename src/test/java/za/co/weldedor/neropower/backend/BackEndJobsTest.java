package za.co.weldedor.neropower.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.config.ConfigValue;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerolandcore.upgrade.UpgradeCards;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.failure.FailureStage;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlock;
import za.co.weldedor.neropower.machine.NeroPowerMachineBlockEntity;
import za.co.weldedor.neropower.progression.MilestoneGates;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.RadiationContent;

class BackEndJobsTest {

    /**
     * First stage: a wet, stable pool. Second stage: a dry pool that climbs the failure ladder.
     */
    @Test
    void spentFuelPoolCoolsHotRodsInWaterAndClimbsTheFailureLadderWhenDry() {
        TestServer ts = TestServer.start();
        ServerLevel level = ts.level();
        BlockPos at = new BlockPos(340, 64, 0);
        SpentFuelPoolBlockEntity pool = ts.place(at, BackEndContent.SPENT_FUEL_POOL.get());
        // Two water faces; removing both below brings waterContacts to 0.
        level.setBlock(at.north(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(at.east(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        // The cooling time is shortened to 40 ticks. The finally block restores it, because the
        // config outlives each server.
        ConfigValue<Integer> coolTicks = TestServer.config("poolCoolTicks");
        int saved = coolTicks.get();
        coolTicks.set(40);
        try {
            pool.setItem(0, new ItemStack(FissionContent.HOT_SPENT_FUEL_ROD.get()));
            // Exactly the configured 40 ticks.
            ts.tick(40);
            assertTrue(pool.getItem(0).is(FissionContent.SPENT_FUEL_ROD.get()), "cooled in the wet, stable pool");
            assertEquals(0, pool.heat());
            assertFalse(level.getBlockState(at).getValue(NeroPowerMachineBlock.ALARM), "no alarm while stable");
        } finally {
            coolTicks.set(saved);
        }

        level.setBlock(at.north(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(at.east(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Four hot rods in slots 0 to 3 make the dry pool heat up.
        for (int i = 0; i < 4; i++) pool.setItem(i, new ItemStack(FissionContent.HOT_SPENT_FUEL_ROD.get()));
        boolean warned = false;
        // The loop stops as soon as FAILURE is reached, and the 300-tick cap ends the test instead
        // of hanging if it never is. warned records whether WARNING was passed on the way.
        for (int i = 0; i < 300 && pool.failureStage() != FailureStage.FAILURE; i++) {
            ts.tick(1);
            warned |= pool.failureStage() == FailureStage.WARNING;
        }
        assertTrue(warned);
        assertEquals(FailureStage.FAILURE, pool.failureStage());
        assertTrue(pool.emitting());
        assertEquals(0, pool.waterContacts());
        assertTrue(SpentFuelPoolBlockEntity.isHotRod(pool.getItem(0)), "rods do not cool off the ladder's first rung");
    }

    /**
     * Overdrive batch, then a Balanced batch with a speed card, each timed to the tick.
     */
    @Test
    void vitrifierTurnsOneWasteAndTwoSandWithEnergyIntoVitrifiedWasteFasterWithASpeedCard() {
        TestServer ts = TestServer.start();
        VitrifierBlockEntity vitrifier = ts.place(new BlockPos(340, 64, 20), BackEndContent.VITRIFIER.get());
        vitrifier.setPreset(NeroPowerMachineBlockEntity.Preset.OVERDRIVE);
        vitrifier.setItem(VitrifierBlockEntity.WASTE_SLOT, new ItemStack(BackEndContent.FISSION_RESIDUE.get()));
        vitrifier.setItem(VitrifierBlockEntity.SAND_SLOT, new ItemStack(Items.SAND, 2));
        // 100 NE/t for 100 ticks is exactly 10 000, so the buffer ends at 0.
        vitrifier.energyBuffer().generate(10_000);
        ServerPlayer player = ts.player("glazier");
        // The owner is set so that the finished batch opens this player's milestone gate.
        vitrifier.setOwner(player.getUUID());
        VitrifierMenu menu = (VitrifierMenu) vitrifier.createMenu(0, player.getInventory(), player);
        // Overdrive: twice as fast at 2.5x the power: 100 NE/t for 100 ticks.
        assertEquals(100, menu.nePerTick());
        assertEquals(100, menu.ticksPerOp());

        // After 99 of the 100 ticks, nothing has been produced yet; the 100th tick makes the
        // output.
        ts.tick(99);
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.OUTPUT_SLOT).isEmpty());
        assertFalse(ProgressionGates.isOpen(player, MilestoneGates.FIRST_VITRIFIED));
        ts.tick(1);
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.OUTPUT_SLOT).is(BackEndContent.VITRIFIED_WASTE.get()));
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.WASTE_SLOT).isEmpty());
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.SAND_SLOT).isEmpty());
        assertEquals(0, vitrifier.getEnergy().getAmount());
        assertTrue(ProgressionGates.isOpen(player, MilestoneGates.FIRST_VITRIFIED), "the batch opens the owner's milestone gate");

        // Balanced, a batch takes 200 ticks; a speed card makes it half again as fast, at 1.6 times the 40 NE/t.
        vitrifier.setPreset(NeroPowerMachineBlockEntity.Preset.BALANCED);
        assertEquals(200, menu.ticksPerOp());
        // The slot after the output takes the speed card.
        vitrifier.setItem(VitrifierBlockEntity.OUTPUT_SLOT + 1, new ItemStack(UpgradeCards.SPEED_CARD));
        vitrifier.setItem(VitrifierBlockEntity.WASTE_SLOT, new ItemStack(BackEndContent.FISSION_RESIDUE.get()));
        vitrifier.setItem(VitrifierBlockEntity.SAND_SLOT, new ItemStack(Items.SAND, 2));
        // 200 / 1.5 = 133 ticks (rounded down), and 40 × 1.6 = 64 NE/t, so 133 × 64 = 8 512 is
        // exactly one batch.
        vitrifier.energyBuffer().generate(133 * 64);
        assertEquals(133, menu.ticksPerOp());
        ts.tick(133);
        // The second batch stacks on the first batch's output, which is still in the slot.
        assertEquals(2, vitrifier.getItem(VitrifierBlockEntity.OUTPUT_SLOT).getCount());
    }

    @Test
    void dryCaskHoldsSpentMaterialAndHeatsAndEmitsThroughItsUnshieldedFaces() {
        TestServer ts = TestServer.start();
        BlockPos at = new BlockPos(340, 64, 40);
        DryCaskBlockEntity cask = ts.place(at, BackEndContent.DRY_CASK.get());
        // The shielding covers the top face, which leaves five of the six faces unshielded.
        ts.place(at.above(), RadiationContent.SHIELDING_BLOCK.get());
        // The cask takes spent material only.
        assertFalse(cask.canPlaceItem(0, new ItemStack(Items.SAND)));
        assertTrue(cask.canPlaceItem(0, new ItemStack(FissionContent.SPENT_FUEL_ROD.get())));
        for (int i = 0; i < CaskMath.CASK_SLOTS; i++) cask.setItem(i, new ItemStack(FissionContent.SPENT_FUEL_ROD.get()));

        ts.tick(1);
        // 27 rods at one heat per 9 slots, less the tick's passive loss
        assertEquals(2, cask.heat());
        assertTrue(cask.emitting());
        assertEquals(5, cask.unshieldedFaces());
        assertTrue(cask.leaking());
    }
}
