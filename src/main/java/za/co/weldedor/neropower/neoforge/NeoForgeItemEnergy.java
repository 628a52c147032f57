/*
 * Exposes the three power cell items through NeoForge's item energy capability by wrapping each
 * queried stack in a transactional handler. Reads pass straight to PortableEnergy, while insert
 * and extract record a snapshot of the stack's stored value before changing it, so an aborted
 * transaction restores it.
 */
package za.co.weldedor.neropower.neoforge;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import za.co.weldedor.neropower.energy.PortableEnergy;
import za.co.weldedor.neropower.registry.content.StorageContent;

/** Registers the NeroPower cells for generic Transfer API energy operations. */
final class NeoForgeItemEnergy {

    private NeoForgeItemEnergy() {}

    /**
     * Each capability lookup builds a fresh CellHandler around the given stack and ignores the
     * access argument.
     */
    static void register(RegisterCapabilitiesEvent event) {
        event.registerItem(
                Capabilities.Energy.ITEM,
                (stack, access) -> new CellHandler(stack),
                StorageContent.POWER_CELL_BASIC.get(),
                StorageContent.POWER_CELL_ADVANCED.get(),
                StorageContent.POWER_CELL_ELITE.get());
    }

    /**
     * Narrows long results for the int-returning insert and extract; for example, -5 becomes 0 and
     * 3,000,000,000 becomes Integer.MAX_VALUE.
     */
    private static int clamp(long value) {
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, value));
    }

    private static final class CellHandler extends SnapshotJournal<Long> implements EnergyHandler {

        private final ItemStack stack;

        CellHandler(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public long getAmountAsLong() {
            return PortableEnergy.storedFe(stack);
        }

        @Override
        public long getCapacityAsLong() {
            return PortableEnergy.capacityFe(stack);
        }

        @Override
        public int insert(int amount, TransactionContext transaction) {
            if (amount <= 0 || PortableEnergy.receiveFe(stack, amount, true) <= 0) {
                return 0;
            }
            // The snapshot is recorded before the real call, after a true-flagged probe reported a
            // nonzero amount, so no-op requests never enter the journal.
            updateSnapshots(transaction);
            return clamp(PortableEnergy.receiveFe(stack, amount, false));
        }

        @Override
        public int extract(int amount, TransactionContext transaction) {
            // Mirrors insert: nonpositive amounts and probes reporting nothing return 0 untouched.
            if (amount <= 0 || PortableEnergy.extractFe(stack, amount, true) <= 0) {
                return 0;
            }
            updateSnapshots(transaction);
            return clamp(PortableEnergy.extractFe(stack, amount, false));
        }

        @Override
        protected Long createSnapshot() {
            // revertToSnapshot writes this exact value back through PortableEnergy.set.
            return PortableEnergy.stored(stack);
        }

        @Override
        protected void revertToSnapshot(Long snapshot) {
            PortableEnergy.set(stack, snapshot);
        }
    }
}
