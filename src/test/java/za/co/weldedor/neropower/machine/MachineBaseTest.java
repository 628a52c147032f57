package za.co.weldedor.neropower.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.multiblock.Bounds;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;

class MachineBaseTest {

    @Test
    void partBlocksMarkTheMultiblockAroundThemDirty() {
        ServerLevel level = TestServer.start().level();
        AtomicInteger dirty = new AtomicInteger();
        MultiblockIndex.register(level.dimension(), 42L, Bounds.of(12, 70, 12, 10, 68, 10), dirty::incrementAndGet);
        try {
            // No neighbour updates: only the part block itself can tell the index.
            Block shroud = TurbineContent.TURBINE_SHROUD.get();
            level.setBlock(new BlockPos(30, 69, 30), shroud.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(new BlockPos(11, 69, 11), GridContent.LOAD_BANK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            assertEquals(0, dirty.get());
            level.setBlock(new BlockPos(11, 69, 12), shroud.defaultBlockState(), Block.UPDATE_CLIENTS);
            assertEquals(1, dirty.get());
            level.setBlock(new BlockPos(11, 69, 12), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            assertTrue(dirty.get() > 1, "removing it marks the structure again");
        } finally {
            MultiblockIndex.unregister(level.dimension(), 42L);
        }
    }

    @Test
    void loadBankKeepsItemsEnergyAndHeatThroughSaveAndLoad() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        BlockPos pos = new BlockPos(40, 64, 40);
        LoadBankBlockEntity bank = server.place(pos, GridContent.LOAD_BANK.get());
        bank.energyBuffer().generate(30_000);
        bank.setRate(5_000);
        bank.setItem(1, new ItemStack(GridContent.LOAD_BANK_ITEM.get(), 3));
        server.tick(2);
        long energy = bank.getEnergy().getAmount();
        assertTrue(energy < 30_000 && bank.heat() > 0, "the bank burned energy into heat");

        CompoundTag saved = bank.saveWithFullMetadata(level.registryAccess());
        LoadBankBlockEntity copy = new LoadBankBlockEntity(pos, bank.getBlockState());
        copy.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
        assertEquals(energy, copy.getEnergy().getAmount());
        assertEquals(bank.heat(), copy.heat());
        assertEquals(5_000, copy.rate());
        assertEquals(3, copy.getItem(1).getCount());
        assertTrue(copy.getItem(1).is(GridContent.LOAD_BANK_ITEM.get()));
    }
}
