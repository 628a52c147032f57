// Stand-in for NeoForge's net.neoforged.neoforge.transfer.item.VanillaContainerWrapper (NeroPower build host; not the real class).
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A vanilla container seen as an item resource handler; changes roll back with the transaction. */
public final class VanillaContainerWrapper extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize()
                : Math.min(container.getMaxStackSize(), resource.toStack(1).getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return !resource.isEmpty() && container.canPlaceItem(index, resource.toStack(1));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || !isValid(index, resource)) {
            return 0;
        }
        ItemStack current = container.getItem(index);
        if (!current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (moved <= 0) {
            return 0;
        }
        updateSnapshots(transaction);
        container.setItem(index, resource.toStack(current.getCount() + moved));
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = container.getItem(index);
        if (amount <= 0 || current.isEmpty() || !resource.matches(current)) {
            return 0;
        }
        int moved = Math.min(amount, current.getCount());
        updateSnapshots(transaction);
        container.setItem(index, moved == current.getCount() ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - moved));
        return moved;
    }

    @Override
    protected List<ItemStack> createSnapshot() {
        List<ItemStack> copy = new ArrayList<>(container.getContainerSize());
        for (int i = 0; i < container.getContainerSize(); i++) {
            copy.add(container.getItem(i).copy());
        }
        return copy;
    }

    @Override
    protected void revertToSnapshot(List<ItemStack> snapshot) {
        for (int i = 0; i < snapshot.size(); i++) {
            container.setItem(i, snapshot.get(i));
        }
    }

    @Override
    protected void onRootCommit(List<ItemStack> originalState) {
        container.setChanged();
    }
}
