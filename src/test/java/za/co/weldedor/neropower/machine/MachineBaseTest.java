/*
 * Server tests for behaviour shared by machine blocks: part blocks notifying the multiblock index,
 * shift-click routing in machine menus, and a load bank keeping its state through save and load.
 * The multiblock test registers a structure with a counting callback. It unregisters it in
 * finally, because MultiblockIndex is reached through static calls and the registration would
 * otherwise outlive the test.
 */
package za.co.weldedor.neropower.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.upgrade.UpgradeCards;
import za.co.weldedor.neropower.TestServer;
import za.co.weldedor.neropower.backend.SpentFuelPoolBlockEntity;
import za.co.weldedor.neropower.backend.VitrifierBlockEntity;
import za.co.weldedor.neropower.grid.LoadBankBlockEntity;
import za.co.weldedor.neropower.multiblock.Bounds;
import za.co.weldedor.neropower.multiblock.MultiblockIndex;
import za.co.weldedor.neropower.registry.content.BackEndContent;
import za.co.weldedor.neropower.registry.content.FissionContent;
import za.co.weldedor.neropower.registry.content.GridContent;
import za.co.weldedor.neropower.registry.content.TurbineContent;

class MachineBaseTest {

    @Test
    void partBlocksMarkTheMultiblockAroundThemDirty() {
        ServerLevel level = TestServer.start().level();
        AtomicInteger dirty = new AtomicInteger();
        // The bounds cover x and z from 10 to 12 and y from 68 to 70, and the callback counts each
        // dirty mark.
        MultiblockIndex.register(level.dimension(), 42L, Bounds.of(12, 70, 12, 10, 68, 10), dirty::incrementAndGet);
        try {
            // No neighbour updates: only the part block itself can tell the index.
            Block shroud = TurbineContent.TURBINE_SHROUD.get();
            // The shroud far outside the bounds leaves the count at zero. So does the load bank,
            // even though it sits inside them.
            level.setBlock(new BlockPos(30, 69, 30), shroud.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(new BlockPos(11, 69, 11), GridContent.LOAD_BANK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            assertEquals(0, dirty.get());
            level.setBlock(new BlockPos(11, 69, 12), shroud.defaultBlockState(), Block.UPDATE_CLIENTS);
            assertEquals(1, dirty.get());
            // Removal uses UPDATE_ALL, and the assert only asks for more than one mark in total,
            // so extra marks from neighbour updates do not break it.
            level.setBlock(new BlockPos(11, 69, 12), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            assertTrue(dirty.get() > 1, "removing it marks the structure again");
        } finally {
            MultiblockIndex.unregister(level.dimension(), 42L);
        }
    }

    @Test
    void shiftClickMovesAStackToTheFirstSlotThatTakesItAndOutOnlyWhereItMayBeTaken() {
        TestServer ts = TestServer.start();
        VitrifierBlockEntity vitrifier = ts.place(new BlockPos(40, 64, 60), BackEndContent.VITRIFIER.get());
        SpentFuelPoolBlockEntity pool = ts.place(new BlockPos(44, 64, 60), BackEndContent.SPENT_FUEL_POOL.get());
        ServerPlayer player = ts.player("Loader", new BlockPos(42, 64, 62));
        Inventory inventory = player.getInventory();
        // Player slots 0 to 3 are hotbar slots, holding sand, fission residue, a speed card and
        // vitrified waste.
        inventory.setItem(0, new ItemStack(Items.SAND, 2));
        inventory.setItem(1, new ItemStack(BackEndContent.FISSION_RESIDUE.get()));
        inventory.setItem(2, new ItemStack(UpgradeCards.SPEED_CARD));
        inventory.setItem(3, new ItemStack(BackEndContent.VITRIFIED_WASTE.get()));
        player.openMenu(vitrifier);
        // In the menu the player's slots come after the machine's, with the hotbar as the last
        // nine, so hotbar + i is hotbar slot i.
        int hotbar = player.containerMenu.slots.size() - 9;
        for (int i = 0; i <= 3; i++) player.containerMenu.clicked(hotbar + i, 0, ClickType.QUICK_MOVE, player);
        // Sand passes over the waste slot into the sand slot, residue goes to the waste slot and
        // the card to the upgrades. Vitrified waste finds no slot that takes it and stays in
        // player slot 3.
        assertEquals(2, vitrifier.getItem(VitrifierBlockEntity.SAND_SLOT).getCount(), "past the waste slot");
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.WASTE_SLOT).is(BackEndContent.FISSION_RESIDUE.get()));
        assertTrue(vitrifier.upgrades().getStack(0).is(UpgradeCards.SPEED_CARD));
        assertTrue(vitrifier.getItem(VitrifierBlockEntity.OUTPUT_SLOT).isEmpty(), "never into the output");
        assertTrue(inventory.getItem(3).is(BackEndContent.VITRIFIED_WASTE.get()));
        // Menu index SAND_SLOT is the machine's own sand slot, because the machine's slots start
        // the menu.
        player.containerMenu.clicked(VitrifierBlockEntity.SAND_SLOT, 0, ClickType.QUICK_MOVE, player);
        assertEquals(2, vitrifier.getItem(VitrifierBlockEntity.SAND_SLOT).getCount(), "the sand may not be taken");

        pool.setItem(0, new ItemStack(FissionContent.SPENT_FUEL_ROD.get()));
        pool.setItem(1, new ItemStack(FissionContent.HOT_SPENT_FUEL_ROD.get()));
        player.openMenu(pool);
        // Quick-moving from the pool takes the cold rod out to player slot 9, the first
        // main-inventory slot, while the hot rod is refused.
        player.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        player.containerMenu.clicked(1, 0, ClickType.QUICK_MOVE, player);
        assertTrue(pool.getItem(0).isEmpty() && inventory.getItem(9).is(FissionContent.SPENT_FUEL_ROD.get()));
        assertTrue(pool.getItem(1).is(FissionContent.HOT_SPENT_FUEL_ROD.get()), "a hot rod stays");
    }

    @Test
    void loadBankKeepsItemsEnergyAndHeatThroughSaveAndLoad() {
        TestServer server = TestServer.start();
        ServerLevel level = server.level();
        BlockPos pos = new BlockPos(40, 64, 40);
        LoadBankBlockEntity bank = server.place(pos, GridContent.LOAD_BANK.get());
        // At a rate of 5 000, two ticks burn part of the 30 000 and raise the heat, giving every
        // field checked after the reload a non-zero value.
        bank.energyBuffer().generate(30_000);
        bank.setRate(5_000);
        bank.setItem(1, new ItemStack(GridContent.LOAD_BANK_ITEM.get(), 3));
        server.tick(2);
        long energy = bank.getEnergy().getAmount();
        assertTrue(energy < 30_000 && bank.heat() > 0, "the bank burned energy into heat");

        CompoundTag saved = bank.saveWithFullMetadata(level.registryAccess());
        // The copy is built at the same position and state but is never placed in the level, so
        // only the saved tag sets its fields.
        LoadBankBlockEntity copy = new LoadBankBlockEntity(pos, bank.getBlockState());
        copy.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
        assertEquals(energy, copy.getEnergy().getAmount());
        assertEquals(bank.heat(), copy.heat());
        assertEquals(5_000, copy.rate());
        assertEquals(3, copy.getItem(1).getCount());
        assertTrue(copy.getItem(1).is(GridContent.LOAD_BANK_ITEM.get()));
    }
}
