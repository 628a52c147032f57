// Stand-in for NeoForge's net.neoforged.neoforge.transfer.transaction.SnapshotJournal (NeroPower build host; not the real class).
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * State that takes part in transactions: {@link #updateSnapshots} before each change keeps one snapshot per
 * open depth; an abort reverts to it, a nested commit passes it to the parent, a root commit ends it.
 */
public abstract class SnapshotJournal<T> {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction commits, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        int depth = tx.depth();
        while (snapshots.size() <= depth) {
            snapshots.add(null);
        }
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            tx.journals.add(this);
        }
    }

    void onClose(Transaction tx, boolean committed) {
        int depth = tx.depth();
        T snapshot = snapshots.set(depth, null);
        if (!committed) {
            revertToSnapshot(snapshot);
        } else if (depth == 0) {
            onRootCommit(snapshot);
        } else if (snapshots.get(depth - 1) == null) {
            snapshots.set(depth - 1, snapshot);
            tx.parent.journals.add(this);
        }
    }
}
